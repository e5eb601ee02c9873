// Stand-in for DataFixerUpper's Type: the data-fixer type of a value (only passed as null here).
package com.mojang.datafixers.types;

public abstract class Type<A> {
    protected Type() {
    }
}
