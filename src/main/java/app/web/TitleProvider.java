package app.web;

/**
 * A page that can tell its title.
 */
public interface TitleProvider {
    /**
     * Title text the page wants shown.
     */
    String getTitleTxt();
}
