package app.render;

import async.Resumable;

import core.UnitValue;

import coroutines.Scope;

import functions.BinaryFunction;

import runtime.Checks;
import runtime.ResultUtil;

import suspend.DebugInfo;
import suspend.SuspendBlock;

/**
 * Loads "<title>.jpg" for the current ad slot. It does nothing when the title is null or equals
 * the slot's url.
 */
@DebugInfo(c = "ru.asdvortsov.gamelib.MySettings$loadMyADS$1", f = "MySettings.kt", l = {}, m = "invokeSuspend")
public final class LoadMyAdsCoroutine extends SuspendBlock implements BinaryFunction {
    public final AdSettings outer;

    @Override
    public final Object invoke(Object obj, Object obj2) {
        // Each invoke builds a fresh instance and runs its body once.
        return ((LoadMyAdsCoroutine) (Object) create((Scope) obj, (Resumable) obj2)).invokeSuspend(UnitValue.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        // Rethrows if resumed with a failure result.
        ResultUtil.throwOnFailure(obj);
        AdsControl adsControl = this.outer.app.getAdsControl();
        String str = adsControl.currentSlot.title;
        if (str != null && adsControl.currentSlot.url != null && Checks.areEqual(str, adsControl.currentSlot.url)) {
            return UnitValue.INSTANCE;
        }
        if (adsControl.currentSlot.title != null) {
            GameApplication.loadAdSettings$default(this.outer.app, adsControl.currentSlot.title + ".jpg", adsControl.currentSlot.clickHandler, false, 12);
        }
        return UnitValue.INSTANCE;
    }

    public LoadMyAdsCoroutine(AdSettings adSettings, Resumable<? super LoadMyAdsCoroutine> resumable) {
        super(resumable);
        this.outer = adSettings;
    }

    @Override
    public final Resumable<UnitValue> create(Object obj, Resumable<?> resumable) {
        return (Resumable<UnitValue>) (Resumable) new LoadMyAdsCoroutine(this.outer, (Resumable) resumable);
    }
}
