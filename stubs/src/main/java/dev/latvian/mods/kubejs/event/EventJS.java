// Stand-in for KubeJS's EventJS (host stub, not the real KubeJS).
package dev.latvian.mods.kubejs.event;

/** Base of the events scripts handle. */
public class EventJS {
}
