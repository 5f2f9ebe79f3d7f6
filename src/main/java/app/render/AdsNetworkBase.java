/*
 * Base class for one ad network integration. The constructor registers the new object in the
 * shared AdsControl's adsByPriority under the given priority. Subclasses supply initAsync, whose
 * Deferred can be kept in initJob, and loadAd, which reports a Boolean through a suspending call.
 */
package app.render;

import java.util.ArrayList;

import kotlin.coroutines.Continuation;
import kotlin.jvm.internal.Intrinsics;
import kotlinx.coroutines.Deferred;

public abstract class AdsNetworkBase {
    /**
     * Shared static array of thirteen fixed hex strings.
     */
    public static final String[] TEST_DEVICE_HASHES = {"6D9AB1C887EF7E8C3A1711C91E324D5A", "9CD5F82FFD66EBAC9EE3281FEE272E66", "370739CF89E3B1E4C08857521AFB79CC", "6105FEC5C7707A6293B3A08EDA5B73EE", "ABF5F1C216ACCD2BBE7FA51013FC2114", "8B76DFF52D07BB21A0560F5E53924D8A", "1A2BABEF56F1525E47E067FC2FC8F7E3", "C72B1EB1842125D7E1139E08C790EFD3", "073763FE134FBB5714D85ECE2FEBD43C", "0894FA9618B1F2AB470F0485B2B8471D", "1DE91251EBDAA0643DEC7C4BF0AE5416", "E0646CD3B0EB01929901DFDE3A4D2589", "FF23D332FBDB094E105B2ABFB74777F8"};
    public final AdsControl adsControl;
    public final String networkName;
    public final ArrayList<String> adUnitIds = new ArrayList<>();
    /**
     * Null until a caller stores the Deferred from initAsync here.
     */
    public Deferred<?> initJob = null;

    public AdsNetworkBase(AdsControl adsControl, int priority, String networkName) {
        Intrinsics.checkNotNullParameter(adsControl, "adsControl");
        this.adsControl = adsControl;
        this.networkName = networkName;
        // This runs inside the base constructor, before any subclass fields are initialized, so
        // the map can hold this object while its subclass constructor is still running.
        adsControl.adsByPriority.put(priority, this);
    }

    public abstract Deferred<?> initAsync();

    /**
     * By default no ad can be shown and showAd shows none; subclasses override these.
     */
    public boolean canShowAd() {
        return false;
    }

    /**
     * Suspending signature: the Boolean result goes to the Continuation, and the return value is
     * either that result or the coroutine suspension marker.
     */
    public abstract Object loadAd(Continuation<? super Boolean> continuation);

    public boolean showAd() {
        return false;
    }
}
