// Stand-in for DataFixerUpper's com.mojang.serialization.Codec, written for Mike Skills from its callers.
package com.mojang.serialization;

import java.util.Optional;

/** Decodes values of type {@code A} from any serialized format. */
public interface Codec<A> {
    <T> DataResult<A> parse(DynamicOps<T> ops, T input);

    /** A field {@code name} of a map, decoded with this codec; a missing field gives {@code Optional.empty()}. */
    default MapCodec<Optional<A>> optionalFieldOf(String name) {
        Codec<A> element = this;
        return new MapCodec<>() {
            @Override
            public <T> DataResult<Optional<A>> decode(DynamicOps<T> ops, T input) {
                DataResult<T> field = ops.get(input, name);
                if (field.isError()) {
                    return DataResult.success(Optional.empty());
                }
                T value = field.result().orElseThrow();
                return element.parse(ops, value).map(Optional::of);
            }
        };
    }
}
