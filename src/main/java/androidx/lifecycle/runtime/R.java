package androidx.lifecycle.runtime;

/**
 * Wrapper class for the resources found in this AAR's res directory.
 *
 */
public final class R {
    private R() {}

    public static final class id {
        private id() {}

        public static int view_tree_lifecycle_owner = 0x7f080108;
    }
}
