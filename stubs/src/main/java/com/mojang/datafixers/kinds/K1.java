// Stand-in for DataFixerUpper's com.mojang.datafixers.kinds.K1, written for Mike Skills from its callers.
package com.mojang.datafixers.kinds;

/** Marker for a type constructor with one parameter. */
public interface K1 {
}
