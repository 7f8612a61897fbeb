// Stand-in for DataFixerUpper's com.mojang.serialization.codecs.RecordCodecBuilder, written for Mike Skills from its callers.
package com.mojang.serialization.codecs;

import com.mojang.datafixers.Products;
import com.mojang.datafixers.kinds.App;
import com.mojang.datafixers.kinds.Applicative;
import com.mojang.datafixers.kinds.K1;
import com.mojang.serialization.Codec;
import com.mojang.serialization.DataResult;
import com.mojang.serialization.DynamicOps;
import com.mojang.serialization.MapCodec;

import java.util.function.Function;

/** One part of a record codec: how to read a value {@code F} from the map and from an object {@code O}. */
public final class RecordCodecBuilder<O, F> implements App<RecordCodecBuilder.Mu<O>, F> {
    public static final class Mu<O> implements K1 {
    }

    private final Function<O, F> getter;
    private final MapCodec<F> decoder;

    private RecordCodecBuilder(Function<O, F> getter, MapCodec<F> decoder) {
        this.getter = getter;
        this.decoder = decoder;
    }

    public static <O, F> RecordCodecBuilder<O, F> of(Function<O, F> getter, MapCodec<F> codec) {
        return new RecordCodecBuilder<>(getter, codec);
    }

    public static <O, F> RecordCodecBuilder<O, F> unbox(App<RecordCodecBuilder.Mu<O>, F> box) {
        return (RecordCodecBuilder<O, F>) box;
    }

    public static <O> Instance<O> instance() {
        return new Instance<>();
    }

    /**
     * Only decoding is built, and no encoder is made from the getters, unlike DataFixerUpper's
     * record codec, which also encodes.
     */
    public static <O> Codec<O> create(Function<Instance<O>, ? extends App<RecordCodecBuilder.Mu<O>, O>> builder) {
        return unbox(builder.apply(instance())).decoder.codec();
    }

    public static final class Instance<O> implements Applicative<RecordCodecBuilder.Mu<O>, Instance.Mu<O>> {
        public static final class Mu<O> implements Applicative.Mu {
        }

        /**
         * Only a one-part group exists here, while DataFixerUpper's Instance has group overloads
         * for many parts.
         */
        public <T1> Products.P1<RecordCodecBuilder.Mu<O>, T1> group(App<RecordCodecBuilder.Mu<O>, T1> t1) {
            return new Products.P1<>(t1);
        }

        @Override
        public <T, R> App<RecordCodecBuilder.Mu<O>, R> map(Function<? super T, ? extends R> func,
                                                          App<RecordCodecBuilder.Mu<O>, T> ts) {
            RecordCodecBuilder<O, T> part = unbox(ts);
            MapCodec<R> mapped = new MapCodec<>() {
                @Override
                public <V> DataResult<R> decode(DynamicOps<V> ops, V input) {
                    return part.decoder.decode(ops, input).map(func);
                }
            };
            return new RecordCodecBuilder<O, R>(o -> func.apply(part.getter.apply(o)), mapped);
        }
    }
}
