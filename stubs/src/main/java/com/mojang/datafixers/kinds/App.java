// Stand-in for DataFixerUpper's com.mojang.datafixers.kinds.App, written for Mike Skills from its callers.
package com.mojang.datafixers.kinds;

/** A value of type {@code F<A>}, where {@code F} is named by its marker type. */
public interface App<F extends K1, A> {
}
