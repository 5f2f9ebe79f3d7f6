/*
 * Dispatches incoming binder transactions for a mediation adapter interface: each numbered code
 * reads its arguments from the request parcel, calls the adapter held by the wrapper, and writes a
 * reply. Every case casts this to MediationAdapterWrapper, so the class only works when the
 * runtime object is that subclass. The subclass's adapter field holds the adapter object, and its
 * contextWrapper, rewardedVideoListener and nativeState fields carry state from one transaction to
 * a later one. For example, the native load in code 14 stores nativeState, which codes 24 and 27
 * read afterwards. Any Throwable raised while handling a code is rethrown unchecked through
 * sneakyThrow.
 */
package mediation.adapter.client;

import android.content.Context;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;
import android.view.View;

import com.google.android.gms.ads.mediation.MediationBannerAdapter;
import com.google.android.gms.ads.mediation.MediationInterstitialAdapter;
import com.google.android.gms.ads.mediation.MediationNativeAdapter;
import com.google.android.gms.internal.ads.zzcoi;
import com.google.android.gms.internal.ads.zzcoj;

import adapters.AdFormatConfig;
import adapters.ContextChangeListener;
import adapters.ImmersiveModeAdapter;
import adapters.InterscrollerRequestConfig;
import adapters.LifecycleAdapter;
import adapters.NativeAdRequestConfig;
import adapters.RewardedInterstitialRequestConfig;
import adapters.UnifiedAdapter;
import adapters.VideoAdapter;
import adclient.AdRequestParcel;
import adclient.AdSizeParcel;
import adclient.VideoControllerBinder;
import adformat.AdFormatType;
import adformat.AdSizeSpec;
import dynamic.ObjectWrapper;
import dynamic.ObjectWrapperImpl;
import nativead.NativeAdMediatorData;
import response.MediationResponse;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashSet;
import java.util.List;

/**
 * Its only behaviour is onTransact. Every branch reaches the adapter through the
 * MediationAdapterWrapper cast rather than through abstract methods declared here.
 */
public abstract class MediationAdapterStub extends TransactBinder {
    /**
     * Returns true for each code it handles and false for any other code, including 29, which has
     * no case. On success the reply starts with the no-exception marker followed by any result,
     * the layout Parcel.readException expects on the reading side.
     */
    @Override
    public final boolean onTransact(int txId, Parcel data, Parcel reply) {
        // This try also catches the bare RemoteExceptions thrown by the cases, so every failure
        // leaves through sneakyThrow and onTransact needs no throws clause.
        try {
            switch (txId) {
                // Banner load without a class name. Arguments are read in a fixed order: context
                // binder, size parcel, request parcel, server parameter string, listener binder.
                // The call is delegated with a null class name; code 6 is the same layout plus a
                // class-name string.
                case 1: {
                    // asInterface turns the raw binder into an ObjectWrapper, which is later
                    // unwrapped into a Context where the adapter needs one.
                    ObjectWrapper contextWrapper = ObjectWrapper.ObjectWrapperStub.asInterface(data.readStrongBinder());
                    AdSizeParcel adSizeParcel = (AdSizeParcel) ParcelUtils.readParcelable(data, AdSizeParcel.CREATOR);
                    AdRequestParcel adRequestParcel = (AdRequestParcel) ParcelUtils.readParcelable(data, AdRequestParcel.CREATOR);
                    String serverParameters = data.readString();
                    // Read as a raw binder first, because whether it is an in-process object or a
                    // remote one is only known after queryLocalInterface.
                    IBinder listenerBinder = data.readStrongBinder();
                    MediationAdapterListener listener = null;
                    // A null binder leaves listener null, and the wrapper receives null as the
                    // listener.
                    if (listenerBinder != null) {
                        // queryLocalInterface returns the in-process implementation when caller
                        // and adapter share a process. Otherwise the binder is wrapped in a proxy
                        // that marshals listener calls back across processes.
                        IInterface localListener = listenerBinder.queryLocalInterface("com.google.android.gms.ads.internal.mediation.client.IMediationAdapterListener");
                        if (localListener instanceof MediationAdapterListener) {
                            listener = (MediationAdapterListener) localListener;
                        } else {
                            listener = new MediationAdapterListenerProxy(listenerBinder);
                        }
                    }
                    // Runs after the last read and before any work, so the check covers the full
                    // argument list of this code.
                    ParcelUtils.enforceNoDataAvail(data);
                    ((MediationAdapterWrapper) this).loadBannerAd(contextWrapper, adSizeParcel, adRequestParcel, serverParameters, null, listener);
                    reply.writeNoException();
                    return true;
                }
                // Returns the adapter's banner view wrapped for the caller. A UnifiedAdapter
                // yields a wrapper around null. Any other adapter type logs a class mismatch and
                // fails the call.
                case 2: {
                    MediationAdapterWrapper adapterWrapper = (MediationAdapterWrapper) this;
                    Object adapter = adapterWrapper.adapter;
                    ObjectWrapperImpl<?> objectWrapperImpl;
                    // The legacy MediationBannerAdapter check comes first, so an object
                    // implementing both interfaces returns its real banner view.
                    if (adapter instanceof MediationBannerAdapter) {
                        try {
                            View bannerView = ((MediationBannerAdapter) adapter).getBannerView();
                            objectWrapperImpl = new ObjectWrapperImpl<>(bannerView);
                        } catch (Throwable th) {
                            throw new RemoteException();
                        }
                    } else {
                        if (!(adapter instanceof UnifiedAdapter)) {
                            AdsLog.warning(MediationBannerAdapter.class.getCanonicalName() + " or "
                                    + UnifiedAdapter.class.getCanonicalName() + " #009 Class mismatch: "
                                    + adapterWrapper.adapter.getClass().getCanonicalName());
                            throw new RemoteException();
                        }
                        // A UnifiedAdapter has no banner view on this path, so the caller gets an
                        // empty wrapper rather than an error.
                        objectWrapperImpl = new ObjectWrapperImpl<>(null);
                    }
                    reply.writeNoException();
                    ParcelUtils.writeStrongInterface(reply, objectWrapperImpl);
                    return true;
                }
                // Interstitial load without a class name: context, request, server parameters and
                // listener, delegated with a null class name. Code 7 is the same layout with an
                // extra class-name string before the listener.
                case 3: {
                    ObjectWrapper contextWrapper = ObjectWrapper.ObjectWrapperStub.asInterface(data.readStrongBinder());
                    AdRequestParcel adRequestParcel = (AdRequestParcel) ParcelUtils.readParcelable(data, AdRequestParcel.CREATOR);
                    String serverParameters = data.readString();
                    IBinder listenerBinder = data.readStrongBinder();
                    MediationAdapterListener listener = null;
                    if (listenerBinder != null) {
                        IInterface localListener = listenerBinder.queryLocalInterface("com.google.android.gms.ads.internal.mediation.client.IMediationAdapterListener");
                        if (localListener instanceof MediationAdapterListener) {
                            listener = (MediationAdapterListener) localListener;
                        } else {
                            listener = new MediationAdapterListenerProxy(listenerBinder);
                        }
                    }
                    ParcelUtils.enforceNoDataAvail(data);
                    ((MediationAdapterWrapper) this).loadInterstitialAd(contextWrapper, adRequestParcel, serverParameters, null, listener);
                    reply.writeNoException();
                    return true;
                }
                // Takes no arguments; showing is left entirely to the wrapper.
                case 4:
                    ((MediationAdapterWrapper) this).showInterstitial();
                    reply.writeNoException();
                    return true;
                // Destroy is forwarded only to adapters implementing LifecycleAdapter. Any other
                // adapter gets a successful empty reply, so callers can send it to any adapter.
                case 5: {
                    Object adapter = ((MediationAdapterWrapper) this).adapter;
                    if (adapter instanceof LifecycleAdapter) {
                        try {
                            ((LifecycleAdapter) adapter).onDestroy();
                        } catch (Throwable th) {
                            throw new RemoteException();
                        }
                    }
                    reply.writeNoException();
                    return true;
                }
                // Same as code 1, except a class-name string sits between the server parameters
                // and the listener binder and is passed through to loadBannerAd.
                case 6: {
                    ObjectWrapper contextWrapper = ObjectWrapper.ObjectWrapperStub.asInterface(data.readStrongBinder());
                    AdSizeParcel adSizeParcel = (AdSizeParcel) ParcelUtils.readParcelable(data, AdSizeParcel.CREATOR);
                    AdRequestParcel adRequestParcel = (AdRequestParcel) ParcelUtils.readParcelable(data, AdRequestParcel.CREATOR);
                    String serverParameters = data.readString();
                    String className = data.readString();
                    IBinder listenerBinder = data.readStrongBinder();
                    MediationAdapterListener listener = null;
                    if (listenerBinder != null) {
                        IInterface localListener = listenerBinder.queryLocalInterface("com.google.android.gms.ads.internal.mediation.client.IMediationAdapterListener");
                        if (localListener instanceof MediationAdapterListener) {
                            listener = (MediationAdapterListener) localListener;
                        } else {
                            listener = new MediationAdapterListenerProxy(listenerBinder);
                        }
                    }
                    ParcelUtils.enforceNoDataAvail(data);
                    ((MediationAdapterWrapper) this).loadBannerAd(contextWrapper, adSizeParcel, adRequestParcel, serverParameters, className, listener);
                    reply.writeNoException();
                    return true;
                }
                // Same as code 3, except the class-name string read before the listener is passed
                // through to loadInterstitialAd.
                case 7: {
                    ObjectWrapper contextWrapper = ObjectWrapper.ObjectWrapperStub.asInterface(data.readStrongBinder());
                    AdRequestParcel adRequestParcel = (AdRequestParcel) ParcelUtils.readParcelable(data, AdRequestParcel.CREATOR);
                    String serverParameters = data.readString();
                    String className = data.readString();
                    IBinder listenerBinder = data.readStrongBinder();
                    MediationAdapterListener listener = null;
                    if (listenerBinder != null) {
                        IInterface localListener = listenerBinder.queryLocalInterface("com.google.android.gms.ads.internal.mediation.client.IMediationAdapterListener");
                        if (localListener instanceof MediationAdapterListener) {
                            listener = (MediationAdapterListener) localListener;
                        } else {
                            listener = new MediationAdapterListenerProxy(listenerBinder);
                        }
                    }
                    ParcelUtils.enforceNoDataAvail(data);
                    ((MediationAdapterWrapper) this).loadInterstitialAd(contextWrapper, adRequestParcel, serverParameters, className, listener);
                    reply.writeNoException();
                    return true;
                }
                // Pause follows the same rule as destroy: forwarded to LifecycleAdapter
                // implementations, and a no-op success for others.
                case 8: {
                    Object adapter = ((MediationAdapterWrapper) this).adapter;
                    if (adapter instanceof LifecycleAdapter) {
                        try {
                            ((LifecycleAdapter) adapter).onPause();
                        } catch (Throwable th) {
                            throw new RemoteException();
                        }
                    }
                    reply.writeNoException();
                    return true;
                }
                // Resume follows the same rule: forwarded to LifecycleAdapter implementations, and
                // a no-op success for others.
                case 9: {
                    Object adapter = ((MediationAdapterWrapper) this).adapter;
                    if (adapter instanceof LifecycleAdapter) {
                        try {
                            ((LifecycleAdapter) adapter).onResume();
                        } catch (Throwable th) {
                            throw new RemoteException();
                        }
                    }
                    reply.writeNoException();
                    return true;
                }
                // Rewarded video initialization. It reads a context, a request, an unused string,
                // a rewarded listener binder and another unused string. It then requires a
                // UnifiedAdapter, stores the context and listener on the wrapper, and tells the
                // listener the adapter is initialized, passing the adapter itself wrapped.
                case 10: {
                    ObjectWrapper contextWrapper = ObjectWrapper.ObjectWrapperStub.asInterface(data.readStrongBinder());
                    AdRequestParcel adRequestParcel = (AdRequestParcel) ParcelUtils.readParcelable(data, AdRequestParcel.CREATOR);
                    // Read only to advance the parcel past this position; the value is not kept.
                    data.readString();
                    IBinder listenerBinder = data.readStrongBinder();
                    RewardedVideoAdListener rewardedListener = null;
                    if (listenerBinder != null) {
                        // The rewarded listener uses its own interface descriptor, distinct from
                        // the one used by the other load codes.
                        IInterface localListener = listenerBinder.queryLocalInterface("com.google.android.gms.ads.internal.reward.mediation.client.IMediationRewardedVideoAdListener");
                        if (localListener instanceof RewardedVideoAdListener) {
                            rewardedListener = (RewardedVideoAdListener) localListener;
                        } else {
                            rewardedListener = new RewardedVideoAdListenerProxy(listenerBinder);
                        }
                    }
                    // Read only to advance the parcel; the value is not kept.
                    data.readString();
                    ParcelUtils.enforceNoDataAvail(data);
                    MediationAdapterWrapper adapterWrapper = (MediationAdapterWrapper) this;
                    Object adapter = adapterWrapper.adapter;
                    // The type check comes after every argument has been read, so a mismatched
                    // adapter still consumes the whole request before failing.
                    if (!(adapter instanceof UnifiedAdapter)) {
                        AdsLog.warning(UnifiedAdapter.class.getCanonicalName() + " #009 Class mismatch: "
                                + adapterWrapper.adapter.getClass().getCanonicalName());
                        throw new RemoteException();
                    }
                    // Both are kept on the wrapper for later transactions; code 13 reports
                    // initialization by testing rewardedVideoListener for null.
                    adapterWrapper.contextWrapper = contextWrapper;
                    adapterWrapper.rewardedVideoListener = rewardedListener;
                    rewardedListener.onAdapterInitialized(new ObjectWrapperImpl<>(adapter));
                    reply.writeNoException();
                    return true;
                }
                // Loads for an already-initialized adapter using only the request parcel and
                // server parameters. Code 20 has the same layout plus one ignored string.
                case 11: {
                    AdRequestParcel adRequestParcel = (AdRequestParcel) ParcelUtils.readParcelable(data, AdRequestParcel.CREATOR);
                    String serverParameters = data.readString();
                    ParcelUtils.enforceNoDataAvail(data);
                    ((MediationAdapterWrapper) this).loadAdForRequest(adRequestParcel, serverParameters);
                    reply.writeNoException();
                    return true;
                }
                case 12: {
                    MediationAdapterWrapper adapterWrapper = (MediationAdapterWrapper) this;
                    if (adapterWrapper.adapter instanceof UnifiedAdapter) {
                        AdsLog.error("Can not show null mediated rewarded ad.");
                        throw new RemoteException();
                    }
                    AdsLog.warning(UnifiedAdapter.class.getCanonicalName() + " #009 Class mismatch: "
                            + adapterWrapper.adapter.getClass().getCanonicalName());
                    throw new RemoteException();
                }
                // Reports whether code 10 has stored a rewarded listener. It replies 1 when
                // rewardedVideoListener is non-null and 0 otherwise, after checking that the
                // adapter is a UnifiedAdapter.
                case 13: {
                    MediationAdapterWrapper adapterWrapper = (MediationAdapterWrapper) this;
                    if (!(adapterWrapper.adapter instanceof UnifiedAdapter)) {
                        AdsLog.warning(UnifiedAdapter.class.getCanonicalName() + " #009 Class mismatch: "
                                + adapterWrapper.adapter.getClass().getCanonicalName());
                        throw new RemoteException();
                    }
                    // For example, before any code 10 call the field is null, so the caller reads
                    // 0.
                    int initialized = adapterWrapper.rewardedVideoListener != null ? 1 : 0;
                    reply.writeNoException();
                    reply.writeInt(initialized);
                    return true;
                }
                // Native ad load. Arguments are context, request, server parameters, class name,
                // listener binder, native options parcel and a list of ad type strings, in that
                // order. Legacy MediationNativeAdapter objects get a NativeAdOptions built from
                // request fields; UnifiedAdapter objects get a NativeAdRequestConfig plus a
                // NativeAdLoadCallback.
                case 14: {
                    ObjectWrapper contextWrapper = ObjectWrapper.ObjectWrapperStub.asInterface(data.readStrongBinder());
                    AdRequestParcel adRequestParcel = (AdRequestParcel) ParcelUtils.readParcelable(data, AdRequestParcel.CREATOR);
                    String serverParameters = data.readString();
                    String className = data.readString();
                    IBinder listenerBinder = data.readStrongBinder();
                    MediationAdapterListener listener;
                    if (listenerBinder == null) {
                        listener = null;
                    } else {
                        IInterface localListener = listenerBinder.queryLocalInterface("com.google.android.gms.ads.internal.mediation.client.IMediationAdapterListener");
                        if (localListener instanceof MediationAdapterListener) {
                            listener = (MediationAdapterListener) localListener;
                        } else {
                            listener = new MediationAdapterListenerProxy(listenerBinder);
                        }
                    }
                    // The options parcel and type list come after the listener, unlike the banner
                    // and interstitial layouts, which end with the listener.
                    NativeAdOptionsParcel nativeAdOptionsParcel = (NativeAdOptionsParcel) ParcelUtils.readParcelable(data, NativeAdOptionsParcel.CREATOR);
                    ArrayList<String> adTypes = data.createStringArrayList();
                    ParcelUtils.enforceNoDataAvail(data);
                    MediationAdapterWrapper adapterWrapper = (MediationAdapterWrapper) this;
                    Object adapter = adapterWrapper.adapter;
                    // An adapter passes this check if it implements either interface. The legacy
                    // branch is tested first below, so an object implementing both takes the
                    // MediationNativeAdapter path.
                    if (!(adapter instanceof MediationNativeAdapter) && !(adapter instanceof UnifiedAdapter)) {
                        AdsLog.warning(MediationNativeAdapter.class.getCanonicalName() + " or "
                                + UnifiedAdapter.class.getCanonicalName() + " #009 Class mismatch: "
                                + adapterWrapper.adapter.getClass().getCanonicalName());
                        throw new RemoteException();
                    }
                    AdsLog.debug("Requesting native ad from adapter.");
                    if (adapter instanceof MediationNativeAdapter) {
                        try {
                            MediationNativeAdapter nativeAdapter = (MediationNativeAdapter) adapter;
                            List keywordList = adRequestParcel.keywords;
                            // Copying into a set drops duplicate keywords, so ["a","b","a"]
                            // becomes {"a","b"}; a null list stays null rather than becoming
                            // empty.
                            HashSet keywords = keywordList != null ? new HashSet<>(keywordList) : null;
                            long birthday = adRequestParcel.birthday;
                            // -1 marks an absent birthday and maps to a null Date; any other value
                            // is taken as epoch milliseconds.
                            Date date = birthday == -1L ? null : new Date(birthday);
                            int gender = adRequestParcel.gender;
                            boolean testRequest = MediationAdapterWrapper.isTestRequest(adRequestParcel);
                            int childDirected = adRequestParcel.tagForChildDirectedTreatment;
                            boolean designedForFamilies = adRequestParcel.designedForFamilies;
                            MediationAdapterWrapper.resolveContentRating(adRequestParcel, serverParameters);
                            NativeAdOptions nativeAdOptions = new NativeAdOptions(date, gender, keywords, testRequest, childDirected, nativeAdOptionsParcel, adTypes, designedForFamilies);
                            Bundle networkExtras = adRequestParcel.networkExtras;
                            // Network extras are keyed by adapter class name. Only the sub-bundle
                            // stored under this adapter's own class name is passed, and it is null
                            // when the request has no extras or no entry for that class.
                            Bundle bundle = networkExtras != null ? networkExtras.getBundle(nativeAdapter.getClass().getName()) : null;
                            // A fresh NativeAdapterState wrapping the listener replaces any
                            // earlier one. It is both the callback handed to the adapter and the
                            // object codes 24 and 27 later read results from.
                            adapterWrapper.nativeState = new NativeAdapterState(listener);
                            nativeAdapter.requestNativeAd((Context) ObjectWrapperImpl.unwrap(contextWrapper), adapterWrapper.nativeState,
                                    adapterWrapper.buildServerParameters(adRequestParcel, serverParameters, className), nativeAdOptions, bundle);
                        } catch (Throwable th) {
                            // Any failure in building the options or in requestNativeAd becomes a
                            // bare RemoteException.
                            throw new RemoteException();
                        }
                    } else if (adapter instanceof UnifiedAdapter) {
                        try {
                            UnifiedAdapter unifiedAdapter = (UnifiedAdapter) adapter;
                            // The callback holds the wrapper and the listener, so load results can
                            // reach both.
                            NativeAdLoadCallback nativeAdLoadCallback = new NativeAdLoadCallback(adapterWrapper, listener);
                            Context context = (Context) ObjectWrapperImpl.unwrap(contextWrapper);
                            adapterWrapper.buildServerParameters(adRequestParcel, serverParameters, className);
                            adapterWrapper.buildNetworkExtras(adRequestParcel);
                            boolean testRequest = MediationAdapterWrapper.isTestRequest(adRequestParcel);
                            int childDirected = adRequestParcel.tagForChildDirectedTreatment;
                            int underAge = adRequestParcel.tagForUnderAgeOfConsent;
                            MediationAdapterWrapper.resolveContentRating(adRequestParcel, serverParameters);
                            // The request config carries only the test flag and the child-directed
                            // and under-age-of-consent tags.
                            unifiedAdapter.loadNativeAd(new NativeAdRequestConfig(testRequest, childDirected, underAge), nativeAdLoadCallback);
                        } catch (Throwable th) {
                            throw new RemoteException();
                        }
                    }
                    reply.writeNoException();
                    return true;
                }
                // Replies with a null interface and reads no arguments.
                case 15:
                    reply.writeNoException();
                    ParcelUtils.writeStrongInterface(reply, null);
                    return true;
                // Also replies with a null interface and reads no arguments.
                case 16:
                    reply.writeNoException();
                    ParcelUtils.writeStrongInterface(reply, null);
                    return true;
                // Returns a Bundle from zzcoi's zza when the adapter implements zzcoi. Otherwise
                // it logs a mismatch and returns an empty Bundle, so this code never fails on
                // adapter type.
                case 17: {
                    MediationAdapterWrapper adapterWrapper = (MediationAdapterWrapper) this;
                    Object adapter = adapterWrapper.adapter;
                    Bundle bundle;
                    if (!(adapter instanceof zzcoi)) {
                        AdsLog.warning(zzcoi.class.getCanonicalName() + " #009 Class mismatch: "
                                + adapterWrapper.adapter.getClass().getCanonicalName());
                        bundle = new Bundle();
                    } else {
                        bundle = ((zzcoi) adapter).zza();
                    }
                    reply.writeNoException();
                    ParcelUtils.writeParcelable(reply, bundle);
                    return true;
                }
                // Same pattern as code 17 for zzcoj: the adapter's interstitial info Bundle, or an
                // empty Bundle after a mismatch warning.
                case 18: {
                    MediationAdapterWrapper adapterWrapper = (MediationAdapterWrapper) this;
                    Object adapter = adapterWrapper.adapter;
                    Bundle bundle;
                    if (!(adapter instanceof zzcoj)) {
                        AdsLog.warning(zzcoj.class.getCanonicalName() + " #009 Class mismatch: "
                                + adapterWrapper.adapter.getClass().getCanonicalName());
                        bundle = new Bundle();
                    } else {
                        bundle = ((zzcoj) adapter).getInterstitialAdapterInfo();
                    }
                    reply.writeNoException();
                    ParcelUtils.writeParcelable(reply, bundle);
                    return true;
                }
                // Always replies with a new empty Bundle, whatever the adapter.
                case 19: {
                    Bundle bundle = new Bundle();
                    reply.writeNoException();
                    ParcelUtils.writeParcelable(reply, bundle);
                    return true;
                }
                // Same as code 11 with one extra trailing string, which is read only to move past
                // it.
                case 20: {
                    AdRequestParcel adRequestParcel = (AdRequestParcel) ParcelUtils.readParcelable(data, AdRequestParcel.CREATOR);
                    String serverParameters = data.readString();
                    data.readString();
                    ParcelUtils.enforceNoDataAvail(data);
                    ((MediationAdapterWrapper) this).loadAdForRequest(adRequestParcel, serverParameters);
                    reply.writeNoException();
                    return true;
                }
                // Forwards a context change to adapters implementing ContextChangeListener; other
                // adapters get a plain success.
                case 21: {
                    ObjectWrapper contextWrapper = ObjectWrapper.ObjectWrapperStub.asInterface(data.readStrongBinder());
                    ParcelUtils.enforceNoDataAvail(data);
                    MediationAdapterWrapper adapterWrapper = (MediationAdapterWrapper) this;
                    Context context = (Context) ObjectWrapperImpl.unwrap(contextWrapper);
                    Object adapter = adapterWrapper.adapter;
                    if (adapter instanceof ContextChangeListener) {
                        ((ContextChangeListener) adapter).onContextChanged();
                    }
                    reply.writeNoException();
                    return true;
                }
                // Always replies with the int 0 and reads no arguments.
                case 22: {
                    reply.writeNoException();
                    reply.writeInt(0);
                    return true;
                }
                // Consumes the context binder, a rewarded listener binder and a string list. It
                // then logs that the rewarded video adapter could not be initialized and fails the
                // call.
                case 23: {
                    ObjectWrapper.ObjectWrapperStub.asInterface(data.readStrongBinder());
                    IBinder listenerBinder = data.readStrongBinder();
                    if (listenerBinder != null) {
                        IInterface localListener = listenerBinder.queryLocalInterface("com.google.android.gms.ads.internal.reward.mediation.client.IMediationRewardedVideoAdListener");
                        if (localListener instanceof RewardedVideoAdListener) {
                            RewardedVideoAdListener rewardedListener = (RewardedVideoAdListener) localListener;
                        }
                    }
                    data.createStringArrayList();
                    ParcelUtils.enforceNoDataAvail(data);
                    AdsLog.warning("Could not initialize rewarded video adapter.");
                    throw new RemoteException();
                }
                // Returns the custom native ad binder from the last native load. It is null when
                // no native load has run, when its response is not yet set, or when that response
                // is not a MediationResponseHolder.
                case 24: {
                    CustomNativeAdBinder customNativeAdBinder = null;
                    NativeAdapterState nativeAdapterState = ((MediationAdapterWrapper) this).nativeState;
                    if (nativeAdapterState != null) {
                        MediationResponse mediationResponse = nativeAdapterState.mediationResponse;
                        if (mediationResponse instanceof MediationResponseHolder) {
                            customNativeAdBinder = ((MediationResponseHolder) mediationResponse).customAdBinder;
                        }
                    }
                    reply.writeNoException();
                    ParcelUtils.writeStrongInterface(reply, customNativeAdBinder);
                    return true;
                }
                // Passes the immersive-mode flag to adapters implementing ImmersiveModeAdapter.
                // Other adapters only cause a debug log, and the call still succeeds.
                case 25: {
                    int immersive = 0;
                    // Any nonzero int counts as true, so both 1 and 2 enable immersive mode; only
                    // 0 disables it.
                    if (data.readInt() != 0) {
                        immersive = 1;
                    }
                    ParcelUtils.enforceNoDataAvail(data);
                    MediationAdapterWrapper adapterWrapper = (MediationAdapterWrapper) this;
                    Object adapter = adapterWrapper.adapter;
                    if (adapter instanceof ImmersiveModeAdapter) {
                        // Exceptions from the adapter are swallowed here, so a failing adapter
                        // still produces a normal success reply.
                        try {
                            ((ImmersiveModeAdapter) adapter).onImmersiveModeUpdated(immersive != 0);
                        } catch (Throwable th) {
                        }
                    } else {
                        AdsLog.debug(ImmersiveModeAdapter.class.getCanonicalName() + " #009 Class mismatch: "
                                + adapterWrapper.adapter.getClass().getCanonicalName());
                    }
                    reply.writeNoException();
                    return true;
                }
                // Returns the adapter's video controller, or null when the adapter is not a
                // VideoAdapter or getVideoController throws.
                case 26: {
                    VideoControllerBinder videoController = null;
                    Object adapter = ((MediationAdapterWrapper) this).adapter;
                    if (adapter instanceof VideoAdapter) {
                        try {
                            videoController = ((VideoAdapter) adapter).getVideoController();
                        } catch (Throwable th) {
                        }
                    }
                    reply.writeNoException();
                    ParcelUtils.writeStrongInterface(reply, videoController);
                    return true;
                }
                // Wraps the mediator data from the last legacy native load. It returns null for
                // non-MediationNativeAdapter adapters, before any code 14 call, or while the state
                // holds no mediator data.
                case 27: {
                    NativeAdWrapper nativeAdWrapper = null;
                    MediationAdapterWrapper adapterWrapper = (MediationAdapterWrapper) this;
                    Object adapter = adapterWrapper.adapter;
                    if (adapter instanceof MediationNativeAdapter) {
                        NativeAdapterState nativeAdapterState = adapterWrapper.nativeState;
                        if (nativeAdapterState != null) {
                            // This data lives on the NativeAdapterState created by the code 14
                            // legacy path, not on the adapter itself.
                            NativeAdMediatorData nativeAdMediatorData = nativeAdapterState.nativeAdMediatorData;
                            if (nativeAdMediatorData != null) {
                                nativeAdWrapper = new NativeAdWrapper(nativeAdMediatorData);
                            }
                        }
                    }
                    reply.writeNoException();
                    ParcelUtils.writeStrongInterface(reply, nativeAdWrapper);
                    return true;
                }
                // Rewarded load: context, request, server parameters and listener, delegated to
                // loadRewardedAd with no class name.
                case 28: {
                    ObjectWrapper contextWrapper = ObjectWrapper.ObjectWrapperStub.asInterface(data.readStrongBinder());
                    AdRequestParcel adRequestParcel = (AdRequestParcel) ParcelUtils.readParcelable(data, AdRequestParcel.CREATOR);
                    String serverParameters = data.readString();
                    IBinder listenerBinder = data.readStrongBinder();
                    MediationAdapterListener listener = null;
                    if (listenerBinder != null) {
                        IInterface localListener = listenerBinder.queryLocalInterface("com.google.android.gms.ads.internal.mediation.client.IMediationAdapterListener");
                        if (localListener instanceof MediationAdapterListener) {
                            listener = (MediationAdapterListener) localListener;
                        } else {
                            listener = new MediationAdapterListenerProxy(listenerBinder);
                        }
                    }
                    ParcelUtils.enforceNoDataAvail(data);
                    ((MediationAdapterWrapper) this).loadRewardedAd(contextWrapper, adRequestParcel, serverParameters, listener);
                    reply.writeNoException();
                    return true;
                }
                case 30: {
                    ObjectWrapper.ObjectWrapperStub.asInterface(data.readStrongBinder());
                    ParcelUtils.enforceNoDataAvail(data);
                    MediationAdapterWrapper adapterWrapper = (MediationAdapterWrapper) this;
                    if (adapterWrapper.adapter instanceof UnifiedAdapter) {
                        AdsLog.debug("Show rewarded ad from adapter.");
                        AdsLog.error("Can not show null mediation rewarded ad.");
                        throw new RemoteException();
                    }
                    AdsLog.warning(UnifiedAdapter.class.getCanonicalName() + " #009 Class mismatch: "
                            + adapterWrapper.adapter.getClass().getCanonicalName());
                    throw new RemoteException();
                }
                // Adapter initialization. It reads a context, an initialization callback binder
                // and a typed list of AdapterConfigParcel. It then maps each config's format
                // string to an AdFormatType and calls initialize on the UnifiedAdapter with the
                // resulting list.
                case 31: {
                    ObjectWrapper contextWrapper = ObjectWrapper.ObjectWrapperStub.asInterface(data.readStrongBinder());
                    IBinder callbackBinder = data.readStrongBinder();
                    InitializationCallback initializationCallback;
                    if (callbackBinder == null) {
                        initializationCallback = null;
                    } else {
                        // Same local-or-proxy resolution as the listeners, using the
                        // initialization callback descriptor.
                        IInterface localCallback = callbackBinder.queryLocalInterface("com.google.android.gms.ads.internal.initialization.IAdapterInitializationCallback");
                        initializationCallback = localCallback instanceof InitializationCallback
                                ? (InitializationCallback) localCallback
                                : new InitializationCallbackProxy(callbackBinder);
                    }
                    List<AdapterConfigParcel> adapterConfigs = data.createTypedArrayList(AdapterConfigParcel.CREATOR);
                    ParcelUtils.enforceNoDataAvail(data);
                    MediationAdapterWrapper adapterWrapper = (MediationAdapterWrapper) this;
                    // Unlike most codes, a non-UnifiedAdapter fails here without a mismatch log.
                    if (!(adapterWrapper.adapter instanceof UnifiedAdapter)) {
                        throw new RemoteException();
                    }
                    // Wraps the caller's callback, which may be null, so the adapter reports
                    // completion through a local object.
                    AdapterInitializationCallback completionCallback = new AdapterInitializationCallback(initializationCallback);
                    ArrayList<AdFormatConfig> formatConfigs = new ArrayList<>();
                    // Each format goes string to index to enum. For example, "rewarded" maps to 2
                    // and then REWARDED. A string matching no case maps to -1 and then null, and
                    // is left out of the list.
                    for (AdapterConfigParcel adapterConfigParcel : adapterConfigs) {
                        String format = adapterConfigParcel.format;
                        int formatIndex;
                        // The indices are banner 0, interstitial 1, rewarded 2,
                        // rewarded_interstitial 3 and native 4. The nested ifs below must use the
                        // same numbering.
                        switch (format) {
                            case "banner":
                                formatIndex = 0;
                                break;
                            case "native":
                                formatIndex = 4;
                                break;
                            case "rewarded":
                                formatIndex = 2;
                                break;
                            case "interstitial":
                                formatIndex = 1;
                                break;
                            case "rewarded_interstitial":
                                formatIndex = 3;
                                break;
                            default:
                                formatIndex = -1;
                                break;
                        }
                        AdFormatType formatType;
                        if (formatIndex != 0) {
                            if (formatIndex != 1) {
                                if (formatIndex != 2) {
                                    if (formatIndex != 3) {
                                        if (formatIndex != 4) {
                                            formatType = null;
                                        } else {
                                            formatType = AdFormatType.NATIVE;
                                        }
                                    } else {
                                        formatType = AdFormatType.REWARDED_INTERSTITIAL;
                                    }
                                } else {
                                    formatType = AdFormatType.REWARDED;
                                }
                            } else {
                                formatType = AdFormatType.INTERSTITIAL;
                            }
                        } else {
                            formatType = AdFormatType.BANNER;
                        }
                        // Unknown formats are skipped, so formatConfigs can be shorter than
                        // adapterConfigs. An empty list is still passed to initialize.
                        if (formatType != null) {
                            formatConfigs.add(new AdFormatConfig(formatType));
                        }
                    }
                    ((UnifiedAdapter) adapterWrapper.adapter).initialize((Context) ObjectWrapperImpl.unwrap(contextWrapper), completionCallback, formatConfigs);
                    reply.writeNoException();
                    return true;
                }
                // Rewarded interstitial load: context, request, server parameters and listener.
                // Only a UnifiedAdapter is accepted, and it gets a
                // RewardedInterstitialLoadCallback and a request config.
                case 32: {
                    ObjectWrapper contextWrapper = ObjectWrapper.ObjectWrapperStub.asInterface(data.readStrongBinder());
                    AdRequestParcel adRequestParcel = (AdRequestParcel) ParcelUtils.readParcelable(data, AdRequestParcel.CREATOR);
                    String serverParameters = data.readString();
                    IBinder listenerBinder = data.readStrongBinder();
                    MediationAdapterListener listener;
                    if (listenerBinder == null) {
                        listener = null;
                    } else {
                        IInterface localListener = listenerBinder.queryLocalInterface("com.google.android.gms.ads.internal.mediation.client.IMediationAdapterListener");
                        listener = localListener instanceof MediationAdapterListener
                                ? (MediationAdapterListener) localListener
                                : new MediationAdapterListenerProxy(listenerBinder);
                    }
                    ParcelUtils.enforceNoDataAvail(data);
                    MediationAdapterWrapper adapterWrapper = (MediationAdapterWrapper) this;
                    if (!(adapterWrapper.adapter instanceof UnifiedAdapter)) {
                        AdsLog.warning(UnifiedAdapter.class.getCanonicalName() + " #009 Class mismatch: "
                                + adapterWrapper.adapter.getClass().getCanonicalName());
                        throw new RemoteException();
                    }
                    AdsLog.debug("Requesting rewarded interstitial ad from adapter.");
                    try {
                        UnifiedAdapter unifiedAdapter = (UnifiedAdapter) adapterWrapper.adapter;
                        // The callback holds the wrapper and the listener, as in the native path.
                        RewardedInterstitialLoadCallback loadCallback = new RewardedInterstitialLoadCallback(adapterWrapper, listener);
                        Context context = (Context) ObjectWrapperImpl.unwrap(contextWrapper);
                        // No class name is read for this code, so null is passed here.
                        adapterWrapper.buildServerParameters(adRequestParcel, serverParameters, null);
                        adapterWrapper.buildNetworkExtras(adRequestParcel);
                        boolean testRequest = MediationAdapterWrapper.isTestRequest(adRequestParcel);
                        int childDirected = adRequestParcel.tagForChildDirectedTreatment;
                        int underAge = adRequestParcel.tagForUnderAgeOfConsent;
                        MediationAdapterWrapper.resolveContentRating(adRequestParcel, serverParameters);
                        unifiedAdapter.loadRewardedInterstitialAd(new RewardedInterstitialRequestConfig(testRequest, childDirected, underAge), loadCallback);
                    } catch (Exception e) {
                        throw new RemoteException();
                    }
                    reply.writeNoException();
                    return true;
                }
                case 33: {
                    Object adapter = ((MediationAdapterWrapper) this).adapter;
                    if (adapter instanceof UnifiedAdapter) {
                        ((UnifiedAdapter) adapter).getVersionInfo();
                        throw null;
                    }
                    reply.writeNoException();
                    ParcelUtils.writeParcelable(reply, null);
                    return true;
                }
                case 34: {
                    Object adapter = ((MediationAdapterWrapper) this).adapter;
                    if (adapter instanceof UnifiedAdapter) {
                        ((UnifiedAdapter) adapter).getSDKVersionInfo();
                        throw null;
                    }
                    reply.writeNoException();
                    ParcelUtils.writeParcelable(reply, null);
                    return true;
                }
                // Interscroller load. It uses the banner layout with a class name (context, size,
                // request, server parameters, class name, listener) and requires a UnifiedAdapter.
                case 35: {
                    ObjectWrapper contextWrapper = ObjectWrapper.ObjectWrapperStub.asInterface(data.readStrongBinder());
                    AdSizeParcel adSizeParcel = (AdSizeParcel) ParcelUtils.readParcelable(data, AdSizeParcel.CREATOR);
                    AdRequestParcel adRequestParcel = (AdRequestParcel) ParcelUtils.readParcelable(data, AdRequestParcel.CREATOR);
                    String serverParameters = data.readString();
                    String className = data.readString();
                    IBinder listenerBinder = data.readStrongBinder();
                    MediationAdapterListener listener = null;
                    if (listenerBinder != null) {
                        IInterface localListener = listenerBinder.queryLocalInterface("com.google.android.gms.ads.internal.mediation.client.IMediationAdapterListener");
                        if (localListener instanceof MediationAdapterListener) {
                            listener = (MediationAdapterListener) localListener;
                        } else {
                            listener = new MediationAdapterListenerProxy(listenerBinder);
                        }
                    }
                    ParcelUtils.enforceNoDataAvail(data);
                    MediationAdapterWrapper adapterWrapper = (MediationAdapterWrapper) this;
                    if (!(adapterWrapper.adapter instanceof UnifiedAdapter)) {
                        AdsLog.warning(UnifiedAdapter.class.getCanonicalName() + " #009 Class mismatch: "
                                + adapterWrapper.adapter.getClass().getCanonicalName());
                        throw new RemoteException();
                    }
                    AdsLog.debug("Requesting interscroller ad from adapter.");
                    try {
                        UnifiedAdapter unifiedAdapter = (UnifiedAdapter) adapterWrapper.adapter;
                        // This callback holds the listener and the adapter rather than the
                        // wrapper, unlike the native and rewarded interstitial callbacks.
                        InterscrollerLoadCallback loadCallback = new InterscrollerLoadCallback(listener, unifiedAdapter);
                        Context context = (Context) ObjectWrapperImpl.unwrap(contextWrapper);
                        adapterWrapper.buildServerParameters(adRequestParcel, serverParameters, className);
                        adapterWrapper.buildNetworkExtras(adRequestParcel);
                        boolean testRequest = MediationAdapterWrapper.isTestRequest(adRequestParcel);
                        int childDirected = adRequestParcel.tagForChildDirectedTreatment;
                        int underAge = adRequestParcel.tagForUnderAgeOfConsent;
                        MediationAdapterWrapper.resolveContentRating(adRequestParcel, serverParameters);
                        int width = adSizeParcel.width;
                        int height = adSizeParcel.height;
                        AdSizeSpec adSizeSpec = new AdSizeSpec(width, height);
                        adSizeSpec.interscroller = true;
                        adSizeSpec.maxHeight = height;
                        unifiedAdapter.loadInterscrollerAd(new InterscrollerRequestConfig(testRequest, childDirected, underAge), loadCallback);
                    } catch (Exception e) {
                        throw new RemoteException();
                    }
                    reply.writeNoException();
                    return true;
                }
                // Replies with a null interface and reads no arguments.
                case 36:
                    reply.writeNoException();
                    ParcelUtils.writeStrongInterface(reply, null);
                    return true;
                // Show interstitial. It first rejects adapters implementing neither UnifiedAdapter
                // nor MediationInterstitialAdapter with a mismatch warning. An adapter that is
                // only a UnifiedAdapter then fails with an error log. Only a
                // MediationInterstitialAdapter reaches the wrapper's showInterstitial.
                case 37: {
                    ObjectWrapper.ObjectWrapperStub.asInterface(data.readStrongBinder());
                    ParcelUtils.enforceNoDataAvail(data);
                    MediationAdapterWrapper adapterWrapper = (MediationAdapterWrapper) this;
                    Object adapter = adapterWrapper.adapter;
                    if (!(adapter instanceof UnifiedAdapter) && !(adapter instanceof MediationInterstitialAdapter)) {
                        AdsLog.warning(MediationInterstitialAdapter.class.getCanonicalName() + " or "
                                + UnifiedAdapter.class.getCanonicalName() + " #009 Class mismatch: "
                                + adapterWrapper.adapter.getClass().getCanonicalName());
                        throw new RemoteException();
                    }
                    if (!(adapter instanceof MediationInterstitialAdapter)) {
                        AdsLog.debug("Show interstitial ad from adapter.");
                        AdsLog.error("Can not show null mediation interstitial ad.");
                        throw new RemoteException();
                    }
                    adapterWrapper.showInterstitial();
                    reply.writeNoException();
                    return true;
                }
                // Returning false tells the binder layer this code is not handled here.
                default:
                    return false;
            }
        } catch (Throwable th) {
            // sneakyThrow never returns normally; the throw keyword only satisfies the compiler's
            // flow analysis.
            throw sneakyThrow(th);
        }
    }

    /**
     * Passes the adapter interface descriptor to TransactBinder; it is the same descriptor
     * namespace as the listener and callback strings queried above.
     */
    public MediationAdapterStub() {
        super("com.google.android.gms.ads.internal.mediation.client.IMediationAdapter");
    }

    // Rethrows checked exceptions such as RemoteException without declaring them.
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The cast to the type variable is erased at runtime, so the original Throwable is thrown
        // unchanged. The RuntimeException return type exists only so callers can write throw
        // sneakyThrow(th).
        throw (T) thrown;
    }
}
