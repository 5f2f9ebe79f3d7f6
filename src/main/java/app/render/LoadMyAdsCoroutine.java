/*
 * Coroutine body that requests the promotion image for the ads control's current slot through the
 * application's loadAdSettings, passing the slot's imageLoader and true. invoke builds a fresh
 * instance through create and runs it at once. The body never suspends, so invokeSuspend finishes
 * in one step and returns Unit.
 */
package app.render;

import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.DebugMetadata;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Intrinsics;

/**
 * Loads "<appToPromote>.jpg" for the current ad slot. It does nothing when appToPromote is null or equals
 * the slot's imageLoadedFor.
 */
@DebugMetadata(c = "ru.asdvortsov.gamelib.MySettings$loadMyADS$1", f = "MySettings.kt", l = {}, m = "invokeSuspend")
public final class LoadMyAdsCoroutine extends SuspendLambda implements Function2<Object, Object, Object> {
    public final AdSettings settings;

    @Override
    public final Object invoke(Object scope, Object completion) {
        // Each call gets its own instance from create, so the same lambda object can be launched
        // more than once.
        return ((LoadMyAdsCoroutine) (Object) create(scope, (Continuation) completion)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object result) {
        // Throws if the resumed result carries a failure; otherwise the incoming value is ignored.
        ResultKt.throwOnFailure(result);
        AdsControl adsControl = this.settings.app.getAdsControl();
        String appToPromote = adsControl.currentSlot.appToPromote;
        // The early return needs both values to be non-null and equal. For example, appToPromote
        // "game" with imageLoadedFor "game" returns here, while imageLoadedFor null or "other"
        // goes on to request "game.jpg".
        if (appToPromote != null && adsControl.currentSlot.imageLoadedFor != null && Intrinsics.areEqual(appToPromote, adsControl.currentSlot.imageLoadedFor)) {
            return Unit.INSTANCE;
        }
        if (adsControl.currentSlot.appToPromote != null) {
            this.settings.app.loadAdSettings(adsControl.currentSlot.appToPromote + ".jpg", adsControl.currentSlot.imageLoader, true);
        }
        return Unit.INSTANCE;
    }

    public LoadMyAdsCoroutine(AdSettings adSettings, Continuation<? super LoadMyAdsCoroutine> completion) {
        super(2, (Continuation) completion);
        this.settings = adSettings;
    }

    @Override
    public final Continuation<Unit> create(Object value, Continuation<?> completion) {
        // Only settings is carried into the new instance; the scope value passed in is not kept.
        return (Continuation<Unit>) (Continuation) new LoadMyAdsCoroutine(this.settings, (Continuation) completion);
    }
}
