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
 * Server side of the IMediationAdapter binder interface. Every case casts this to
 * MediationAdapterWrapper, so only that subclass can be used. Each case must read the parcel
 * fields in exactly the order the caller wrote them.
 */
public abstract class MediationAdapterStub extends TransactBinder {
    @Override
    public final boolean onTransact(int txId, Parcel p, Parcel reply) {
        try {
            switch (txId) {
                case 1: {
                    ObjectWrapper contextWrapper = ObjectWrapper.ObjectWrapperStub.asInterface(p.readStrongBinder());
                    AdSizeParcel adSizeParcel = (AdSizeParcel) ParcelUtils.readParcelable(p, AdSizeParcel.CREATOR);
                    AdRequestParcel adRequestParcel = (AdRequestParcel) ParcelUtils.readParcelable(p, AdRequestParcel.CREATOR);
                    String readString = p.readString();
                    IBinder readStrongBinder = p.readStrongBinder();
                    MediationAdapterListener listener = null;
                    // A null listener binder leaves the listener null, and that null is passed on.
                    // A binder from the same process yields the local object through
                    // queryLocalInterface; one from another process is wrapped in a proxy.
                    if (readStrongBinder != null) {
                        IInterface queryLocalInterface = readStrongBinder.queryLocalInterface("com.google.android.gms.ads.internal.mediation.client.IMediationAdapterListener");
                        if (queryLocalInterface instanceof MediationAdapterListener) {
                            listener = (MediationAdapterListener) queryLocalInterface;
                        } else {
                            listener = new MediationAdapterListenerProxy(readStrongBinder);
                        }
                    }
                    // Runs only after every argument has been read, so any added or dropped read
                    // in this case changes what it checks against.
                    ParcelUtils.enforceNoDataAvail(p);
                    ((MediationAdapterWrapper) this).loadBannerAd(contextWrapper, adSizeParcel, adRequestParcel, readString, null, listener);
                    reply.writeNoException();
                    return true;
                }
                // Returns the banner view. A UnifiedAdapter gets a wrapper around null instead of
                // an error; any other adapter type is logged and rejected.
                case 2: {
                    MediationAdapterWrapper adapterWrapper = (MediationAdapterWrapper) this;
                    Object obj = adapterWrapper.adapter;
                    ObjectWrapperImpl<?> objectWrapperImpl;
                    if (obj instanceof MediationBannerAdapter) {
                        try {
                            View bannerView = ((MediationBannerAdapter) obj).getBannerView();
                            objectWrapperImpl = new ObjectWrapperImpl<>(bannerView);
                        } catch (Throwable th) {
                            // The caught Throwable is not passed on. The caller only ever sees a
                            // bare RemoteException.
                            LogSink sink = Log2.sink;
                            throw new RemoteException();
                        }
                    } else {
                        if (!(obj instanceof UnifiedAdapter)) {
                            Log2.warning(MediationBannerAdapter.class.getCanonicalName() + " or "
                                    + UnifiedAdapter.class.getCanonicalName() + " #009 Class mismatch: "
                                    + adapterWrapper.adapter.getClass().getCanonicalName());
                            throw new RemoteException();
                        }
                        objectWrapperImpl = new ObjectWrapperImpl<>(null);
                    }
                    reply.writeNoException();
                    ParcelUtils.writeStrongInterface(reply, objectWrapperImpl);
                    return true;
                }
                case 3: {
                    ObjectWrapper contextWrapper = ObjectWrapper.ObjectWrapperStub.asInterface(p.readStrongBinder());
                    AdRequestParcel adRequestParcel = (AdRequestParcel) ParcelUtils.readParcelable(p, AdRequestParcel.CREATOR);
                    String readString = p.readString();
                    IBinder readStrongBinder = p.readStrongBinder();
                    MediationAdapterListener listener = null;
                    if (readStrongBinder != null) {
                        IInterface queryLocalInterface = readStrongBinder.queryLocalInterface("com.google.android.gms.ads.internal.mediation.client.IMediationAdapterListener");
                        if (queryLocalInterface instanceof MediationAdapterListener) {
                            listener = (MediationAdapterListener) queryLocalInterface;
                        } else {
                            listener = new MediationAdapterListenerProxy(readStrongBinder);
                        }
                    }
                    ParcelUtils.enforceNoDataAvail(p);
                    ((MediationAdapterWrapper) this).loadInterstitialAd(contextWrapper, adRequestParcel, readString, null, listener);
                    reply.writeNoException();
                    return true;
                }
                case 4:
                    ((MediationAdapterWrapper) this).showInterstitial();
                    reply.writeNoException();
                    return true;
                case 5: {
                    Object obj2 = ((MediationAdapterWrapper) this).adapter;
                    // Adapters that are not a LifecycleAdapter are left alone, and the call still
                    // replies with success.
                    if (obj2 instanceof LifecycleAdapter) {
                        try {
                            ((LifecycleAdapter) obj2).onDestroy();
                        } catch (Throwable th2) {
                            LogSink sink = Log2.sink;
                            throw new RemoteException();
                        }
                    }
                    reply.writeNoException();
                    return true;
                }
                case 6: {
                    ObjectWrapper contextWrapper = ObjectWrapper.ObjectWrapperStub.asInterface(p.readStrongBinder());
                    AdSizeParcel adSizeParcel2 = (AdSizeParcel) ParcelUtils.readParcelable(p, AdSizeParcel.CREATOR);
                    AdRequestParcel adRequestParcel3 = (AdRequestParcel) ParcelUtils.readParcelable(p, AdRequestParcel.CREATOR);
                    String readString = p.readString();
                    String readString2 = p.readString();
                    IBinder readStrongBinder = p.readStrongBinder();
                    MediationAdapterListener listener = null;
                    if (readStrongBinder != null) {
                        IInterface queryLocalInterface6 = readStrongBinder.queryLocalInterface("com.google.android.gms.ads.internal.mediation.client.IMediationAdapterListener");
                        if (queryLocalInterface6 instanceof MediationAdapterListener) {
                            listener = (MediationAdapterListener) queryLocalInterface6;
                        } else {
                            listener = new MediationAdapterListenerProxy(readStrongBinder);
                        }
                    }
                    ParcelUtils.enforceNoDataAvail(p);
                    ((MediationAdapterWrapper) this).loadBannerAd(contextWrapper, adSizeParcel2, adRequestParcel3, readString, readString2, listener);
                    reply.writeNoException();
                    return true;
                }
                case 7: {
                    ObjectWrapper contextWrapper = ObjectWrapper.ObjectWrapperStub.asInterface(p.readStrongBinder());
                    AdRequestParcel adRequestParcel = (AdRequestParcel) ParcelUtils.readParcelable(p, AdRequestParcel.CREATOR);
                    String string = p.readString();
                    String string2 = p.readString();
                    IBinder binder = p.readStrongBinder();
                    MediationAdapterListener listener = null;
                    if (binder != null) {
                        IInterface queryLocalInterface7 = binder.queryLocalInterface("com.google.android.gms.ads.internal.mediation.client.IMediationAdapterListener");
                        if (queryLocalInterface7 instanceof MediationAdapterListener) {
                            listener = (MediationAdapterListener) queryLocalInterface7;
                        } else {
                            listener = new MediationAdapterListenerProxy(binder);
                        }
                    }
                    ParcelUtils.enforceNoDataAvail(p);
                    ((MediationAdapterWrapper) this).loadInterstitialAd(contextWrapper, adRequestParcel, string, string2, listener);
                    reply.writeNoException();
                    return true;
                }
                case 8: {
                    Object obj3 = ((MediationAdapterWrapper) this).adapter;
                    if (obj3 instanceof LifecycleAdapter) {
                        try {
                            ((LifecycleAdapter) obj3).onPause();
                        } catch (Throwable th3) {
                            LogSink sink = Log2.sink;
                            throw new RemoteException();
                        }
                    }
                    reply.writeNoException();
                    return true;
                }
                case 9: {
                    Object obj4 = ((MediationAdapterWrapper) this).adapter;
                    if (obj4 instanceof LifecycleAdapter) {
                        try {
                            ((LifecycleAdapter) obj4).onResume();
                        } catch (Throwable th4) {
                            LogSink sink = Log2.sink;
                            throw new RemoteException();
                        }
                    }
                    reply.writeNoException();
                    return true;
                }
                // The two strings at positions three and five are read only to advance the parcel;
                // their values are discarded.
                case 10: {
                    ObjectWrapper contextWrapper = ObjectWrapper.ObjectWrapperStub.asInterface(p.readStrongBinder());
                    AdRequestParcel adRequestParcel = (AdRequestParcel) ParcelUtils.readParcelable(p, AdRequestParcel.CREATOR);
                    p.readString();
                    IBinder binder = p.readStrongBinder();
                    RewardedVideoAdListener rewardedListener = null;
                    if (binder != null) {
                        IInterface queryLocalInterface = binder.queryLocalInterface("com.google.android.gms.ads.internal.reward.mediation.client.IMediationRewardedVideoAdListener");
                        if (queryLocalInterface instanceof RewardedVideoAdListener) {
                            rewardedListener = (RewardedVideoAdListener) queryLocalInterface;
                        } else {
                            rewardedListener = new RewardedVideoAdListenerProxy(binder);
                        }
                    }
                    p.readString();
                    ParcelUtils.enforceNoDataAvail(p);
                    MediationAdapterWrapper adapterWrapper = (MediationAdapterWrapper) this;
                    Object obj = adapterWrapper.adapter;
                    if (!(obj instanceof UnifiedAdapter)) {
                        Log2.warning(UnifiedAdapter.class.getCanonicalName() + " #009 Class mismatch: "
                                + adapterWrapper.adapter.getClass().getCanonicalName());
                        throw new RemoteException();
                    }
                    // The context and listener are stored before onAdapterInitialized runs. Code
                    // 13 reports the adapter as initialized once this listener field is non-null.
                    adapterWrapper.contextWrapper = contextWrapper;
                    adapterWrapper.rewardedVideoListener = rewardedListener;
                    rewardedListener.onAdapterInitialized(new ObjectWrapperImpl<>(obj));
                    reply.writeNoException();
                    return true;
                }
                // Codes 11 and 20 both end in loadAdForRequest. Code 20 reads and discards one
                // extra trailing string.
                case 11: {
                    AdRequestParcel adRequestParcel = (AdRequestParcel) ParcelUtils.readParcelable(p, AdRequestParcel.CREATOR);
                    String readString = p.readString();
                    ParcelUtils.enforceNoDataAvail(p);
                    ((MediationAdapterWrapper) this).loadAdForRequest(adRequestParcel, readString);
                    reply.writeNoException();
                    return true;
                }
                case 12: {
                    MediationAdapterWrapper adapterWrapper5 = (MediationAdapterWrapper) this;
                    if (adapterWrapper5.adapter instanceof UnifiedAdapter) {
                        Log2.error("Can not show null mediated rewarded ad.");
                        throw new RemoteException();
                    }
                    Log2.warning(UnifiedAdapter.class.getCanonicalName() + " #009 Class mismatch: "
                            + adapterWrapper5.adapter.getClass().getCanonicalName());
                    throw new RemoteException();
                }
                case 13: {
                    MediationAdapterWrapper adapterWrapper6 = (MediationAdapterWrapper) this;
                    if (!(adapterWrapper6.adapter instanceof UnifiedAdapter)) {
                        Log2.warning(UnifiedAdapter.class.getCanonicalName() + " #009 Class mismatch: "
                                + adapterWrapper6.adapter.getClass().getCanonicalName());
                        throw new RemoteException();
                    }
                    // Sent as an int because the reply carries no boolean: 1 when code 10 stored a
                    // listener, otherwise 0.
                    int initialized = adapterWrapper6.rewardedVideoListener != null ? 1 : 0;
                    reply.writeNoException();
                    ClassLoader classLoader = ParcelUtils.classLoader;
                    reply.writeInt(initialized);
                    return true;
                }
                // Native request. Wire order is context, request, two strings, listener, options
                // parcel, then string list. The listener is decoded before the last two reads
                // because it sits between them on the wire.
                case 14: {
                    ObjectWrapper contextWrapper = ObjectWrapper.ObjectWrapperStub.asInterface(p.readStrongBinder());
                    AdRequestParcel adRequestParcel4 = (AdRequestParcel) ParcelUtils.readParcelable(p, AdRequestParcel.CREATOR);
                    String readString3 = p.readString();
                    String readString4 = p.readString();
                    IBinder readStrongBinder2 = p.readStrongBinder();
                    MediationAdapterListener listener;
                    if (readStrongBinder2 == null) {
                        listener = null;
                    } else {
                        IInterface queryLocalInterface8 = readStrongBinder2.queryLocalInterface("com.google.android.gms.ads.internal.mediation.client.IMediationAdapterListener");
                        if (queryLocalInterface8 instanceof MediationAdapterListener) {
                            listener = (MediationAdapterListener) queryLocalInterface8;
                        } else {
                            listener = new MediationAdapterListenerProxy(readStrongBinder2);
                        }
                    }
                    NativeAdOptionsParcel nativeAdOptionsParcel = (NativeAdOptionsParcel) ParcelUtils.readParcelable(p, NativeAdOptionsParcel.CREATOR);
                    ArrayList<String> createStringArrayList = p.createStringArrayList();
                    ParcelUtils.enforceNoDataAvail(p);
                    MediationAdapterWrapper adapterWrapper7 = (MediationAdapterWrapper) this;
                    Object obj5 = adapterWrapper7.adapter;
                    // MediationNativeAdapter is checked first further down, so an adapter
                    // implementing both interfaces takes the MediationNativeAdapter path.
                    if (!(obj5 instanceof MediationNativeAdapter) && !(obj5 instanceof UnifiedAdapter)) {
                        Log2.warning(MediationNativeAdapter.class.getCanonicalName() + " or "
                                + UnifiedAdapter.class.getCanonicalName() + " #009 Class mismatch: "
                                + adapterWrapper7.adapter.getClass().getCanonicalName());
                        throw new RemoteException();
                    }
                    Log2.debug("Requesting native ad from adapter.");
                    Object obj6 = adapterWrapper7.adapter;
                    if (obj6 instanceof MediationNativeAdapter) {
                        try {
                            MediationNativeAdapter nativeAdapter = (MediationNativeAdapter) obj6;
                            List list = adRequestParcel4.keywords;
                            // A null keyword list stays null rather than becoming an empty set.
                            HashSet hashSet = list != null ? new HashSet<>(list) : null;
                            long j = adRequestParcel4.birthday;
                            // A birthday of -1 means unset and gives a null Date. Any other value
                            // is taken as epoch milliseconds, so 0 gives the epoch itself.
                            Date date = j == -1L ? null : new Date(j);
                            int i2 = adRequestParcel4.gender;
                            boolean t1 = MediationAdapterWrapper.isTestRequest(adRequestParcel4);
                            int i3 = adRequestParcel4.tagForChildDirectedTreatment;
                            boolean z = adRequestParcel4.designedForFamilies;
                            MediationAdapterWrapper.resolveContentRating(adRequestParcel4, readString3);
                            NativeAdOptions nativeAdOptions = new NativeAdOptions(date, i2, hashSet, t1, i3, nativeAdOptionsParcel, createStringArrayList, z);
                            Bundle bundle2 = adRequestParcel4.networkExtras;
                            // Network extras are looked up under the adapter's runtime class name.
                            // An adapter of class a.b.Foo gets networkExtras.getBundle("a.b.Foo"),
                            // or null when the request has no extras.
                            Bundle bundle = bundle2 != null ? bundle2.getBundle(nativeAdapter.getClass().getName()) : null;
                            // Replaced on every native request through MediationNativeAdapter.
                            // Codes 24 and 27 read whichever state was stored last.
                            adapterWrapper7.nativeState = new NativeAdapterState(listener);
                            nativeAdapter.requestNativeAd((Context) ObjectWrapperImpl.unwrap(contextWrapper), adapterWrapper7.nativeState,
                                    adapterWrapper7.buildServerParameters(adRequestParcel4, readString3, readString4), nativeAdOptions, bundle);
                        } catch (Throwable th5) {
                            LogSink sink = Log2.sink;
                            throw new RemoteException();
                        }
                    } else if (obj6 instanceof UnifiedAdapter) {
                        try {
                            UnifiedAdapter unifiedAdapter = (UnifiedAdapter) obj6;
                            // The unified path builds its own load callback and leaves nativeState
                            // unchanged.
                            NativeAdLoadCallback nativeAdLoadCallback = new NativeAdLoadCallback(adapterWrapper7, listener);
                            Context context = (Context) ObjectWrapperImpl.unwrap(contextWrapper);
                            adapterWrapper7.buildServerParameters(adRequestParcel4, readString3, readString4);
                            adapterWrapper7.buildNetworkExtras(adRequestParcel4);
                            boolean t1 = MediationAdapterWrapper.isTestRequest(adRequestParcel4);
                            int childDirected = adRequestParcel4.tagForChildDirectedTreatment;
                            int underAge = adRequestParcel4.tagForUnderAgeOfConsent;
                            MediationAdapterWrapper.resolveContentRating(adRequestParcel4, readString3);
                            unifiedAdapter.loadNativeAd(new NativeAdRequestConfig(t1, childDirected, underAge), nativeAdLoadCallback);
                        } catch (Throwable th6) {
                            LogSink sink = Log2.sink;
                            throw new RemoteException();
                        }
                    }
                    reply.writeNoException();
                    return true;
                }
                // Codes 15, 16 and 36 always reply with a null binder.
                case 15:
                    reply.writeNoException();
                    ParcelUtils.writeStrongInterface(reply, null);
                    return true;
                case 16:
                    reply.writeNoException();
                    ParcelUtils.writeStrongInterface(reply, null);
                    return true;
                case 17: {
                    MediationAdapterWrapper adapterWrapper = (MediationAdapterWrapper) this;
                    Object obj7 = adapterWrapper.adapter;
                    Bundle bundle;
                    // When the type does not match, the mismatch is logged and an empty Bundle is
                    // returned instead of an error. Code 18 behaves the same way.
                    if (!(obj7 instanceof zzcoi)) {
                        Log2.warning(zzcoi.class.getCanonicalName() + " #009 Class mismatch: "
                                + adapterWrapper.adapter.getClass().getCanonicalName());
                        bundle = new Bundle();
                    } else {
                        bundle = ((zzcoi) obj7).zza();
                    }
                    reply.writeNoException();
                    ParcelUtils.writeParcelable(reply, bundle);
                    return true;
                }
                case 18: {
                    MediationAdapterWrapper adapterWrapper = (MediationAdapterWrapper) this;
                    Object obj8 = adapterWrapper.adapter;
                    Bundle bundle;
                    if (!(obj8 instanceof zzcoj)) {
                        Log2.warning(zzcoj.class.getCanonicalName() + " #009 Class mismatch: "
                                + adapterWrapper.adapter.getClass().getCanonicalName());
                        bundle = new Bundle();
                    } else {
                        bundle = ((zzcoj) obj8).getInterstitialAdapterInfo();
                    }
                    reply.writeNoException();
                    ParcelUtils.writeParcelable(reply, bundle);
                    return true;
                }
                // Always replies with an empty Bundle.
                case 19: {
                    Bundle bundle = new Bundle();
                    reply.writeNoException();
                    ParcelUtils.writeParcelable(reply, bundle);
                    return true;
                }
                case 20: {
                    AdRequestParcel adRequestParcel = (AdRequestParcel) ParcelUtils.readParcelable(p, AdRequestParcel.CREATOR);
                    String readString = p.readString();
                    p.readString();
                    ParcelUtils.enforceNoDataAvail(p);
                    ((MediationAdapterWrapper) this).loadAdForRequest(adRequestParcel, readString);
                    reply.writeNoException();
                    return true;
                }
                // The context is unwrapped, but the listener callback takes no arguments. Adapters
                // that are not a ContextChangeListener are ignored without error.
                case 21: {
                    ObjectWrapper contextWrapper = ObjectWrapper.ObjectWrapperStub.asInterface(p.readStrongBinder());
                    ParcelUtils.enforceNoDataAvail(p);
                    MediationAdapterWrapper adapterWrapper = (MediationAdapterWrapper) this;
                    Context context = (Context) ObjectWrapperImpl.unwrap(contextWrapper);
                    Object obj = adapterWrapper.adapter;
                    if (obj instanceof ContextChangeListener) {
                        ((ContextChangeListener) obj).onContextChanged();
                    }
                    reply.writeNoException();
                    return true;
                }
                // Always replies 0.
                case 22: {
                    reply.writeNoException();
                    ClassLoader classLoader2 = ParcelUtils.classLoader;
                    reply.writeInt(0);
                    return true;
                }
                // The arguments are read only so that the parcel is fully consumed before
                // enforceNoDataAvail. This code then always answers with RemoteException.
                case 23: {
                    ObjectWrapper.ObjectWrapperStub.asInterface(p.readStrongBinder());
                    IBinder readStrongBinder3 = p.readStrongBinder();
                    if (readStrongBinder3 != null) {
                        IInterface queryLocalInterface9 = readStrongBinder3.queryLocalInterface("com.google.android.gms.ads.internal.reward.mediation.client.IMediationRewardedVideoAdListener");
                        if (queryLocalInterface9 instanceof RewardedVideoAdListener) {
                            RewardedVideoAdListener rewardedListener = (RewardedVideoAdListener) queryLocalInterface9;
                        }
                    }
                    p.createStringArrayList();
                    ParcelUtils.enforceNoDataAvail(p);
                    Log2.warning("Could not initialize rewarded video adapter.");
                    throw new RemoteException();
                }
                // Replies with a null binder unless a native request has stored state whose
                // response is a MediationResponseHolder.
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
                case 25: {
                    ClassLoader classLoader3 = ParcelUtils.classLoader;
                    int i = 0;
                    // A boolean arrives as an int, and any non-zero value counts as true.
                    if (p.readInt() != 0) {
                        i = 1;
                    }
                    ParcelUtils.enforceNoDataAvail(p);
                    MediationAdapterWrapper adapterWrapper9 = (MediationAdapterWrapper) this;
                    Object obj10 = adapterWrapper9.adapter;
                    // Unlike the lifecycle codes, a failure inside the adapter is swallowed here,
                    // and a type mismatch is only logged at debug level. The reply still reports
                    // success in both cases.
                    if (obj10 instanceof ImmersiveModeAdapter) {
                        try {
                            ((ImmersiveModeAdapter) obj10).onImmersiveModeUpdated(i != 0);
                        } catch (Throwable th8) {
                            LogSink sink = Log2.sink;
                        }
                    } else {
                        Log2.debug(ImmersiveModeAdapter.class.getCanonicalName() + " #009 Class mismatch: "
                                + adapterWrapper9.adapter.getClass().getCanonicalName());
                    }
                    reply.writeNoException();
                    return true;
                }
                case 26: {
                    VideoControllerBinder videoController = null;
                    Object obj11 = ((MediationAdapterWrapper) this).adapter;
                    // If getVideoController throws, the reply carries a null controller rather
                    // than an error.
                    if (obj11 instanceof VideoAdapter) {
                        try {
                            videoController = ((VideoAdapter) obj11).getVideoController();
                        } catch (Throwable th9) {
                            LogSink sink = Log2.sink;
                        }
                    }
                    reply.writeNoException();
                    ParcelUtils.writeStrongInterface(reply, videoController);
                    return true;
                }
                case 27: {
                    NativeAdWrapper nativeAdWrapper = null;
                    MediationAdapterWrapper adapterWrapper11 = (MediationAdapterWrapper) this;
                    Object obj12 = adapterWrapper11.adapter;
                    // Only the MediationNativeAdapter path can produce a wrapper. It needs a
                    // stored nativeState with mediator data; every other case replies with null.
                    if (obj12 instanceof MediationNativeAdapter) {
                        NativeAdapterState nativeAdapterState2 = adapterWrapper11.nativeState;
                        if (nativeAdapterState2 != null) {
                            NativeAdMediatorData nativeAdMediatorData = nativeAdapterState2.nativeAdMediatorData;
                            if (nativeAdMediatorData != null) {
                                nativeAdWrapper = new NativeAdWrapper(nativeAdMediatorData);
                            }
                        }
                    } else {
                        boolean z2 = obj12 instanceof UnifiedAdapter;
                    }
                    reply.writeNoException();
                    ParcelUtils.writeStrongInterface(reply, nativeAdWrapper);
                    return true;
                }
                // Rewarded load. It carries one string and no size.
                case 28: {
                    ObjectWrapper contextWrapper = ObjectWrapper.ObjectWrapperStub.asInterface(p.readStrongBinder());
                    AdRequestParcel adRequestParcel = (AdRequestParcel) ParcelUtils.readParcelable(p, AdRequestParcel.CREATOR);
                    String readString = p.readString();
                    IBinder readStrongBinder = p.readStrongBinder();
                    MediationAdapterListener listener = null;
                    if (readStrongBinder != null) {
                        IInterface queryLocalInterface = readStrongBinder.queryLocalInterface("com.google.android.gms.ads.internal.mediation.client.IMediationAdapterListener");
                        if (queryLocalInterface instanceof MediationAdapterListener) {
                            listener = (MediationAdapterListener) queryLocalInterface;
                        } else {
                            listener = new MediationAdapterListenerProxy(readStrongBinder);
                        }
                    }
                    ParcelUtils.enforceNoDataAvail(p);
                    ((MediationAdapterWrapper) this).loadRewardedAd(contextWrapper, adRequestParcel, readString, listener);
                    reply.writeNoException();
                    return true;
                }
                case 30: {
                    ObjectWrapper.ObjectWrapperStub.asInterface(p.readStrongBinder());
                    ParcelUtils.enforceNoDataAvail(p);
                    MediationAdapterWrapper adapterWrapper12 = (MediationAdapterWrapper) this;
                    if (adapterWrapper12.adapter instanceof UnifiedAdapter) {
                        Log2.debug("Show rewarded ad from adapter.");
                        Log2.error("Can not show null mediation rewarded ad.");
                        throw new RemoteException();
                    }
                    Log2.warning(UnifiedAdapter.class.getCanonicalName() + " #009 Class mismatch: "
                            + adapterWrapper12.adapter.getClass().getCanonicalName());
                    throw new RemoteException();
                }
                // Initialization. A non-UnifiedAdapter is rejected without any log line, unlike
                // the other codes.
                case 31: {
                    ObjectWrapper contextWrapper = ObjectWrapper.ObjectWrapperStub.asInterface(p.readStrongBinder());
                    IBinder readStrongBinder4 = p.readStrongBinder();
                    InitializationCallback initializationCallback;
                    if (readStrongBinder4 == null) {
                        initializationCallback = null;
                    } else {
                        IInterface queryLocalInterface10 = readStrongBinder4.queryLocalInterface("com.google.android.gms.ads.internal.initialization.IAdapterInitializationCallback");
                        initializationCallback = queryLocalInterface10 instanceof InitializationCallback
                                ? (InitializationCallback) queryLocalInterface10
                                : new InitializationCallbackProxy(readStrongBinder4);
                    }
                    List<AdapterConfigParcel> createTypedArrayList = p.createTypedArrayList(AdapterConfigParcel.CREATOR);
                    ParcelUtils.enforceNoDataAvail(p);
                    MediationAdapterWrapper adapterWrapper13 = (MediationAdapterWrapper) this;
                    if (!(adapterWrapper13.adapter instanceof UnifiedAdapter)) {
                        throw new RemoteException();
                    }
                    AdapterInitializationCallback completionCallback = new AdapterInitializationCallback(initializationCallback);
                    ArrayList<AdFormatConfig> formatConfigs = new ArrayList<>();
                    for (AdapterConfigParcel adapterConfigParcel : createTypedArrayList) {
                        String format = adapterConfigParcel.format;
                        int formatIndex;
                        // Switching on a String calls hashCode on it, so a null format throws
                        // NullPointerException, which escapes through sneakyThrow.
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
                            // Unrecognized format names map to -1 and are dropped from the list
                            // without any error.
                            default:
                                formatIndex = -1;
                                break;
                        }
                        AdFormatType formatType;
                        // This ladder must stay in step with the index values above. For example,
                        // formats ["banner", "video", "native"] give indices 0, -1, 4 and the list
                        // [BANNER, NATIVE].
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
                        if (formatType != null) {
                            formatConfigs.add(new AdFormatConfig(formatType));
                        }
                    }
                    ((UnifiedAdapter) adapterWrapper13.adapter).initialize((Context) ObjectWrapperImpl.unwrap(contextWrapper), completionCallback, formatConfigs);
                    reply.writeNoException();
                    return true;
                }
                // Rewarded interstitial. It carries a single string, so the second
                // server-parameter argument is null.
                case 32: {
                    ObjectWrapper contextWrapper = ObjectWrapper.ObjectWrapperStub.asInterface(p.readStrongBinder());
                    AdRequestParcel adRequestParcel5 = (AdRequestParcel) ParcelUtils.readParcelable(p, AdRequestParcel.CREATOR);
                    String readString5 = p.readString();
                    IBinder readStrongBinder5 = p.readStrongBinder();
                    MediationAdapterListener listener;
                    if (readStrongBinder5 == null) {
                        listener = null;
                    } else {
                        IInterface queryLocalInterface11 = readStrongBinder5.queryLocalInterface("com.google.android.gms.ads.internal.mediation.client.IMediationAdapterListener");
                        listener = queryLocalInterface11 instanceof MediationAdapterListener
                                ? (MediationAdapterListener) queryLocalInterface11
                                : new MediationAdapterListenerProxy(readStrongBinder5);
                    }
                    ParcelUtils.enforceNoDataAvail(p);
                    MediationAdapterWrapper adapterWrapper14 = (MediationAdapterWrapper) this;
                    if (!(adapterWrapper14.adapter instanceof UnifiedAdapter)) {
                        Log2.warning(UnifiedAdapter.class.getCanonicalName() + " #009 Class mismatch: "
                                + adapterWrapper14.adapter.getClass().getCanonicalName());
                        throw new RemoteException();
                    }
                    Log2.debug("Requesting rewarded interstitial ad from adapter.");
                    try {
                        UnifiedAdapter unifiedAdapter = (UnifiedAdapter) adapterWrapper14.adapter;
                        RewardedInterstitialLoadCallback loadCallback = new RewardedInterstitialLoadCallback(adapterWrapper14, listener);
                        Context context = (Context) ObjectWrapperImpl.unwrap(contextWrapper);
                        adapterWrapper14.buildServerParameters(adRequestParcel5, readString5, null);
                        adapterWrapper14.buildNetworkExtras(adRequestParcel5);
                        boolean t1 = MediationAdapterWrapper.isTestRequest(adRequestParcel5);
                        int childDirected = adRequestParcel5.tagForChildDirectedTreatment;
                        int underAge = adRequestParcel5.tagForUnderAgeOfConsent;
                        MediationAdapterWrapper.resolveContentRating(adRequestParcel5, readString5);
                        unifiedAdapter.loadRewardedInterstitialAd(new RewardedInterstitialRequestConfig(t1, childDirected, underAge), loadCallback);
                    } catch (Exception e) {
                        LogSink sink = Log2.sink;
                        throw new RemoteException();
                    }
                    reply.writeNoException();
                    return true;
                }
                case 33: {
                    Object obj13 = ((MediationAdapterWrapper) this).adapter;
                    if (obj13 instanceof UnifiedAdapter) {
                        ((UnifiedAdapter) obj13).getVersionInfo();
                        throw null;
                    }
                    reply.writeNoException();
                    ParcelUtils.writeParcelable(reply, null);
                    return true;
                }
                case 34: {
                    Object obj14 = ((MediationAdapterWrapper) this).adapter;
                    if (obj14 instanceof UnifiedAdapter) {
                        ((UnifiedAdapter) obj14).getSDKVersionInfo();
                        throw null;
                    }
                    reply.writeNoException();
                    ParcelUtils.writeParcelable(reply, null);
                    return true;
                }
                // Interscroller request. Same wire order as code 6: context, size, request, two
                // strings, listener.
                case 35: {
                    ObjectWrapper contextWrapper = ObjectWrapper.ObjectWrapperStub.asInterface(p.readStrongBinder());
                    AdSizeParcel adSizeParcel3 = (AdSizeParcel) ParcelUtils.readParcelable(p, AdSizeParcel.CREATOR);
                    AdRequestParcel adRequestParcel6 = (AdRequestParcel) ParcelUtils.readParcelable(p, AdRequestParcel.CREATOR);
                    String readString6 = p.readString();
                    String string3 = p.readString();
                    IBinder binder2 = p.readStrongBinder();
                    MediationAdapterListener listener = null;
                    if (binder2 != null) {
                        IInterface queryLocalInterface12 = binder2.queryLocalInterface("com.google.android.gms.ads.internal.mediation.client.IMediationAdapterListener");
                        if (queryLocalInterface12 instanceof MediationAdapterListener) {
                            listener = (MediationAdapterListener) queryLocalInterface12;
                        } else {
                            listener = new MediationAdapterListenerProxy(binder2);
                        }
                    }
                    ParcelUtils.enforceNoDataAvail(p);
                    MediationAdapterWrapper adapterWrapper15 = (MediationAdapterWrapper) this;
                    if (!(adapterWrapper15.adapter instanceof UnifiedAdapter)) {
                        Log2.warning(UnifiedAdapter.class.getCanonicalName() + " #009 Class mismatch: "
                                + adapterWrapper15.adapter.getClass().getCanonicalName());
                        throw new RemoteException();
                    }
                    Log2.debug("Requesting interscroller ad from adapter.");
                    try {
                        UnifiedAdapter unifiedAdapter = (UnifiedAdapter) adapterWrapper15.adapter;
                        InterscrollerLoadCallback loadCallback = new InterscrollerLoadCallback(listener, unifiedAdapter);
                        Context context2 = (Context) ObjectWrapperImpl.unwrap(contextWrapper);
                        adapterWrapper15.buildServerParameters(adRequestParcel6, readString6, string3);
                        adapterWrapper15.buildNetworkExtras(adRequestParcel6);
                        boolean t1 = MediationAdapterWrapper.isTestRequest(adRequestParcel6);
                        int childDirected = adRequestParcel6.tagForChildDirectedTreatment;
                        int underAge = adRequestParcel6.tagForUnderAgeOfConsent;
                        MediationAdapterWrapper.resolveContentRating(adRequestParcel6, readString6);
                        int width = adSizeParcel3.width;
                        int height = adSizeParcel3.height;
                        // maxHeight is copied from the requested height, so a 300x250 size gives
                        // maxHeight 250 with the interscroller flag set.
                        AdSizeSpec adSizeSpec = new AdSizeSpec(width, height);
                        adSizeSpec.interscroller = true;
                        adSizeSpec.maxHeight = height;
                        unifiedAdapter.loadInterscrollerAd(new InterscrollerRequestConfig(t1, childDirected, underAge), loadCallback);
                    } catch (Exception e2) {
                        LogSink sink = Log2.sink;
                        throw new RemoteException();
                    }
                    reply.writeNoException();
                    return true;
                }
                case 36:
                    reply.writeNoException();
                    ParcelUtils.writeStrongInterface(reply, null);
                    return true;
                case 37: {
                    ObjectWrapper.ObjectWrapperStub.asInterface(p.readStrongBinder());
                    ParcelUtils.enforceNoDataAvail(p);
                    MediationAdapterWrapper adapterWrapper16 = (MediationAdapterWrapper) this;
                    Object obj15 = adapterWrapper16.adapter;
                    // An adapter of neither type is rejected first. A UnifiedAdapter that is not
                    // also a MediationInterstitialAdapter is rejected next, so only
                    // MediationInterstitialAdapter reaches showInterstitial.
                    if (!(obj15 instanceof UnifiedAdapter) && !(obj15 instanceof MediationInterstitialAdapter)) {
                        Log2.warning(MediationInterstitialAdapter.class.getCanonicalName() + " or "
                                + UnifiedAdapter.class.getCanonicalName() + " #009 Class mismatch: "
                                + adapterWrapper16.adapter.getClass().getCanonicalName());
                        throw new RemoteException();
                    }
                    if (!(obj15 instanceof MediationInterstitialAdapter)) {
                        Log2.debug("Show interstitial ad from adapter.");
                        Log2.error("Can not show null mediation interstitial ad.");
                        throw new RemoteException();
                    }
                    adapterWrapper16.showInterstitial();
                    reply.writeNoException();
                    return true;
                }
                default:
                    return false;
            }
        } catch (Throwable th) {
            // The declared RuntimeException return type only satisfies the compiler. sneakyThrow
            // never returns normally, so the throw here never runs.
            throw sneakyThrow(th);
        }
    }

    /**
     * This descriptor must match the one the caller writes for IMediationAdapter.
     */
    public MediationAdapterStub() {
        super("com.google.android.gms.ads.internal.mediation.client.IMediationAdapter");
    }

    // Rethrows checked exceptions such as RemoteException without declaring them.
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The cast is erased and T is inferred as an unchecked type at the call site, so no cast
        // check runs. The original Throwable propagates as is, without being wrapped.
        throw (T) thrown;
    }
}
