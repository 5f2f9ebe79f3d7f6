package app.render;

import java.util.Iterator;
import java.util.concurrent.Callable;

import kotlin.coroutines.EmptyCoroutineContext;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Ref;
import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineStart;
import kotlinx.coroutines.Deferred;

/**
 * Tries each mirror in list order. It returns TRUE after the first mirror whose rates were parsed,
 * and FALSE when every mirror fails or the list is empty.
 */
public final class GameRatesLoader implements Callable {
    public final NetServices.GameRatesDownloader downloader;
    public final NetServices netServices;

    public GameRatesLoader(NetServices netServices, NetServices.GameRatesDownloader gameRatesDownloader) {
        this.netServices = netServices;
        this.downloader = gameRatesDownloader;
    }

    @Override
    public final Object call() {
        NetServices netServices = this.netServices;
        NetServices.GameRatesDownloader gameRatesDownloader = this.downloader;
        Intrinsics.checkNotNullParameter(netServices, "this$0");
        Intrinsics.checkNotNullParameter(gameRatesDownloader, "this$1");
        Logger.print("Network_Log", new StringBuilder("GameRatesDawnloader started myJavaServers.size()=").append(netServices.javaServers.size()).toString());
        // Try each server in turn until one delivers the rates
        Iterator<String> it = netServices.javaServers.iterator();
        while (it.hasNext()) {
            String next = it.next();
            try {
                Logger.print("Network_Log", "GameRatesDawnloader started " + next);
                Deferred<String> startAsync = BuildersKt.async(netServices.application.ioScope, EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT, (scope, cont) -> RatesRequestCoroutineKt.requestRates(netServices, next, cont));
                Ref.ObjectRef<String> objectRef = new Ref.ObjectRef<>();
                BuildersKt.runBlocking(EmptyCoroutineContext.INSTANCE, (scope, cont) -> RatesLoadCoroutineKt.loadRates(objectRef, startAsync, cont));
                String rates = objectRef.element;
                // A null result moves on to the next mirror.
                if (rates == null) {
                    continue;
                }
                gameRatesDownloader.parseRates(rates);
                return Boolean.TRUE;
            } catch (Throwable unused) {
            }
        }
        Logger.log("Game rates load error");
        return Boolean.FALSE;
    }
}
