package mediation.adapter.client;

import android.content.Context;
import android.os.Bundle;
import android.os.RemoteException;

import com.google.android.gms.ads.mediation.MediationBannerAdapter;
import com.google.android.gms.ads.mediation.MediationInterstitialAdapter;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Iterator;

import adclient.AdRequestParcel;
import adclient.AdSizeParcel;
import dynamic.ObjectWrapper;
import dynamic.ObjectWrapperImpl;

/**
 * Stand-in for the Google Mobile Ads mediation adapter wrapper (the IMediationAdapter service
 * around one adapter), not the real SDK. It hands banner and interstitial calls to the adapter;
 * it serves no rewarded ads.
 */
public class MediationAdapterWrapper extends MediationAdapterStub {
    public final Object adapter;
    public ObjectWrapper contextWrapper;
    public RewardedVideoAdListener rewardedVideoListener;
    public NativeAdapterState nativeState;

    public MediationAdapterWrapper(Object adapter) {
        this.adapter = adapter;
    }

    public void loadBannerAd(ObjectWrapper context, AdSizeParcel adSize, AdRequestParcel request, String serverParameters, String className, MediationAdapterListener listener) throws RemoteException {
        // Only the older MediationBannerAdapter is served; a newer-style Adapter, which the real
        // wrapper also loads, ends here in RemoteException.
        if (!(adapter instanceof MediationBannerAdapter)) {
            AdsLog.warning("#009 Class mismatch: " + adapter.getClass().getCanonicalName());
            throw new RemoteException();
        }
        ((MediationBannerAdapter) adapter).requestBannerAd((Context) ObjectWrapperImpl.unwrap(context), listener,
                buildServerParameters(request, serverParameters, className), adSize, request, buildNetworkExtras(request));
    }

    public void loadInterstitialAd(ObjectWrapper context, AdRequestParcel request, String serverParameters, String className, MediationAdapterListener listener) throws RemoteException {
        if (!(adapter instanceof MediationInterstitialAdapter)) {
            AdsLog.warning("#009 Class mismatch: " + adapter.getClass().getCanonicalName());
            throw new RemoteException();
        }
        ((MediationInterstitialAdapter) adapter).requestInterstitialAd((Context) ObjectWrapperImpl.unwrap(context), listener,
                buildServerParameters(request, serverParameters, className), request, buildNetworkExtras(request));
    }

    public void showInterstitial() throws RemoteException {
        if (!(adapter instanceof MediationInterstitialAdapter)) {
            AdsLog.warning("#009 Class mismatch: " + adapter.getClass().getCanonicalName());
            throw new RemoteException();
        }
        ((MediationInterstitialAdapter) adapter).showInterstitial();
    }

    /**
     * Both rewarded loads only log, unlike the real wrapper, which hands them to the adapter; no
     * listener hears back.
     */
    public void loadAdForRequest(AdRequestParcel request, String serverParameters) {
        AdsLog.debug("No rewarded ads in the stand-in.");
    }

    public void loadRewardedAd(ObjectWrapper context, AdRequestParcel request, String serverParameters, MediationAdapterListener listener) {
        AdsLog.debug("No rewarded ads in the stand-in.");
    }

    /** The server parameters, a JSON object, as a Bundle of strings. */
    public Bundle buildServerParameters(AdRequestParcel request, String serverParameters, String className) throws RemoteException {
        Bundle bundle = new Bundle();
        if (serverParameters == null) {
            return bundle;
        }
        try {
            JSONObject json = new JSONObject(serverParameters);
            for (Iterator<String> keys = json.keys(); keys.hasNext(); ) {
                String key = keys.next();
                bundle.putString(key, json.getString(key));
            }
        } catch (JSONException e) {
            throw new RemoteException(e.getMessage());
        }
        return bundle;
    }

    /** The request's extras for this adapter's class. */
    public Bundle buildNetworkExtras(AdRequestParcel request) {
        Bundle extras = request.networkExtras == null ? null : request.networkExtras.getBundle(adapter.getClass().getName());
        return extras != null ? extras : new Bundle();
    }

    public static boolean isTestRequest(AdRequestParcel request) {
        // Always false, unlike the real check, which is true for a test request.
        return false;
    }

    public static String resolveContentRating(AdRequestParcel request, String serverParameters) {
        // Always null; the real one can return a maximum ad content rating.
        return null;
    }
}
