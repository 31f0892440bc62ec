package app.pool;

/**
 * A class that can verify its internal state.
 */
public abstract class StateVerifier {

    /**
     * The only concrete implementation shown; it keeps a single flag.
     */
    public static StateVerifier create() {
        return new StateVerifier.DefaultStateVerifier();
    }

    public StateVerifier() {
    }

    /**
     * Sets a flag to indicate if the state we're verifying is in a released state.
     *
     * @param isReleased True if the resource we're tracking is now no longer in use and cannot be
     *                   used, and false if the resource we're tracking can now be used.
     */
    public abstract void setReleased(boolean isReleased);

    /**
     * Throws an {@link IllegalStateException} if the object we're verifying is currently in a
     * released state.
     */
    public abstract void throwIfReleased();

    public static class DefaultStateVerifier extends StateVerifier {
        /**
         * Volatile so that a flag set on one thread is seen by a check on another.
         */
        public volatile boolean isReleased;

        public DefaultStateVerifier() {
            super();
        }

        @Override
        public void setReleased(boolean isReleased) {
            this.isReleased = isReleased;
        }

        @Override
        public void throwIfReleased() {
            // Throws only while the flag is true; a newly created verifier starts unreleased.
            if (isReleased) {
                throw new IllegalStateException("Already released");
            }
        }
    }
}
