/*
 * Fetches game rates by trying each server in netServices.javaServers in list order and hands the
 * first non-null reply to downloader.parseRates, returning TRUE. If every server fails, or the
 * list is empty, it logs and returns FALSE. Each attempt starts the request as a coroutine on the
 * app's ioScope and blocks the calling thread in runBlocking until loadRates writes the answer
 * into a shared reference.
 */
package app.render;

import java.util.Iterator;
import java.util.concurrent.Callable;

import kotlin.coroutines.EmptyCoroutineContext;
import kotlin.jvm.internal.Ref;
import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineStart;
import kotlinx.coroutines.Deferred;

public final class GameRatesLoader implements Callable {
    public final NetServices.GameRatesDownloader downloader;
    public final NetServices netServices;

    public GameRatesLoader(NetServices netServices, NetServices.GameRatesDownloader downloader) {
        this.netServices = netServices;
        this.downloader = downloader;
    }

    @Override
    public final Object call() {
        Logger.print("Network_Log", "GameRatesDawnloader started myJavaServers.size()=" + netServices.javaServers.size());
        // Try each server in turn until one delivers the rates
        Iterator<String> it = netServices.javaServers.iterator();
        while (it.hasNext()) {
            String server = it.next();
            try {
                Logger.print("Network_Log", "GameRatesDawnloader started " + server);
                Deferred<String> request = BuildersKt.async(netServices.app.ioScope, EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT, (scope, cont) -> RatesRequestCoroutineKt.requestRates(netServices, server, cont));
                Ref.ObjectRef<String> result = new Ref.ObjectRef<>();
                // runBlocking waits for loadRates to finish with the request; if it stores
                // nothing, result.element stays null and the loop moves on to the next server.
                BuildersKt.runBlocking(EmptyCoroutineContext.INSTANCE, (scope, cont) -> RatesLoadCoroutineKt.loadRates(result, request, cont));
                String rates = result.element;
                if (rates == null) {
                    continue;
                }
                // A failure in parseRates also lands in the catch below, so a reply that cannot be
                // parsed falls through to the next server too.
                downloader.parseRates(rates);
                return Boolean.TRUE;
            } catch (Throwable unused) {
            }
        }
        Logger.log("Game rates load error");
        return Boolean.FALSE;
    }
}
