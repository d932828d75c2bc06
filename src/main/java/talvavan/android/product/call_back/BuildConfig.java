package talvavan.android.product.call_back;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}
