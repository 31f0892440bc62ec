package app.pool;

import android.util.Log;

import androidx.core.util.Pools.Pool;
import androidx.core.util.Pools.SimplePool;

import java.util.ArrayList;
import java.util.List;

/**
 * class for create object pool
 */

public final class Pools {

    /**
     * Shared no-op resetter; it holds no state, so one instance can be cast to any element type.
     */
    public static final Resetter<Object> EMPTY_RESETTER =
            new Resetter<Object>() {
                @Override
                public void reset(Object object) {
                    // Do nothing.
                }
            };

    @SuppressWarnings("unchecked")
    /**
     * Creates a pool by wrapping the given Pool with the default poolable reset method.
     */
    public static <T extends Poolable> Pool<T> createPool(
            Pool<T> pool, Factory<T> factory) {
        // Poolable instances are flagged through their verifier by ResettingPool itself, so no
        // extra reset work is needed here.
        return createPoolWithResetter(pool, factory, Pools.<T>getEmptyResetter());
    }

    /**
     * Creates a pool by wrapping the given Pool with a pool implementation that resets released
     * instanced with the given {@link Resetter}.
     */
    public static <T> Pool<T> createPoolWithResetter(
            Pool<T> pool, Factory<T> factory, Resetter<T> resetter) {
        // Every pool made here goes through ResettingPool, so release and acquire always update
        // the verifier of Poolable instances.
        return new ResettingPool<>(pool, factory, resetter);
    }

    @SuppressWarnings("unchecked")
    public static <T> Resetter<T> getEmptyResetter() {
        // The unchecked cast is harmless because the resetter never touches its argument.
        return (Resetter<T>) EMPTY_RESETTER;
    }

    /**
     * Creates a {@link SimplePool} based pool.
     */
    public static <T extends Poolable> Pool<T> createBoundedPool(
            int maxPoolSize, Factory<T> factory) {
        // Instances beyond maxPoolSize are not retained; acquire falls back to the factory when
        // the pool is empty.
        return createPool(new SimplePool<T>(maxPoolSize), factory);
    }

    /**
     * Creates a simple pool for ArrayLists that resets entries when they are returned to the pool.
     *
     * @param <T> The type of object contained within the pool's ArrayLists.
     */
    public static <T> Pool<List<T>> createListPool() {
        // Default bound of 20 retained lists.
        return createBoundedListPool(20);
    }

    /**
     * Creates a simple pool for ArrayLists that resets entries when they are returned to the pool.
     *
     * @param maxPoolSize The maximum number of lists to retain in the pool
     * @param <T>         The type of object contained within the pool's ArrayLists.
     */
    public static <T> Pool<List<T>> createBoundedListPool(final int maxPoolSize) {
        return createPoolWithResetter(
                new SimplePool<List<T>>(maxPoolSize),
                new Factory<List<T>>() {
                    @Override
                    public List<T> create() {
                        return new ArrayList<>();
                    }
                },
                new Resetter<List<T>>() {
                    @Override
                    public void reset(List<T> object) {
                        // Lists are cleared on release, so a reused list always starts empty and
                        // holds no references to old entries.
                        object.clear();
                    }
                });
    }


    /**
     * Wraps another pool: marks Poolable instances released and resets them on release, and
     * creates new instances when the wrapped pool is empty.
     */
    public static final class ResettingPool<T> implements Pool<T> {
        public final Pool<T> pool;
        public final Factory<T> factory;
        public final Resetter<T> resetter;

        public ResettingPool(Pool<T> pool, Factory<T> factory, Resetter<T> resetter) {
            this.pool = pool;
            this.factory = factory;
            this.resetter = resetter;
        }


        @Override
        public boolean release(T instance) {
            // The released flag is set before the reset, so a throwIfReleased check sees the
            // instance as released while it sits in the pool.
            if (instance instanceof Poolable) {
                ((Poolable) instance).getVerifier().setReleased(true);
            }
            resetter.reset(instance);
            // Returns whatever the wrapped pool returns for the release, passed through unchanged.
            return pool.release(instance);
        }

        @Override
        public T acquire() {
            // A null result means the wrapped pool was empty, so the factory supplies a new
            // instance.
            T result = pool.acquire();
            if (result == null) {
                result = factory.create();
                if (Log.isLoggable("FactoryPools", Log.VERBOSE)) {
                    // The message is built but never written anywhere.
                    String message = "Created new " + result.getClass();
                }
            }
            // Clearing the flag on every acquire covers both reused and newly created instances.
            if (result instanceof Poolable) {
                ((Poolable) result).getVerifier().setReleased(false);
            }

            return result;
        }
    }

    /**
     * Allows new instances to be created.
     *
     * @param <T> The type of object to be created by the Factory.
     */
    public interface Factory<T> {
        T create();
    }

    /**
     * Resets state of the given instance to prepare it for being added to an {@link Pool} or
     * re-using it after removal.
     *
     * @param <T> The type of instance that will be reset.
     */
    public interface Resetter<T> {
        void reset(T object);
    }

    /**
     * Allows classes to manage the object involved in verifying that they are not in unexpected
     * states.
     */
    public interface Poolable {
        /**
         * Get the current {@link StateVerifier} for this object.
         */
        StateVerifier getVerifier();
    }
}
