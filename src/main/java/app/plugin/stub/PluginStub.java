/*
 * Declares an empty final class with no members or behavior.
 */
package app.plugin.stub;

public final class PluginStub {
}
