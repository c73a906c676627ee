/*
 * Callback whose call() runs an action and whose type() reports its ListenerManager.ListenerType.
 */
package com.evrazo.spellgame.managers;

public interface Listener {
    void call();
    ListenerManager.ListenerType type();
}
