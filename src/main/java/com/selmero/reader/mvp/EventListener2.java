/*
 * Abstract listener with eight event callbacks, each taking an untyped object and doing nothing by
 * default, so a subclass overrides only the events it needs.
 */
package com.selmero.reader.mvp;

public abstract class EventListener2 {

    public void onCreateEvent(Object object) {

    }

    public void onUpdateEvent(Object object) {

    }

    public void onDeleteEvent(Object object) {

    }

    public void onRefreshEvent(Object object) {

    }

    public void onOtherEvent(Object object) {

    }

    public void onQueryEvent(Object object) {

    }

    public void onViewCreatedEvent(Object object) {

    }

    public void onDestroyEvent(Object object) {

    }
}
