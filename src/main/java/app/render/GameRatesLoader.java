package app.render;

import java.util.Iterator;
import java.util.concurrent.Callable;

/**
 * Tries each mirror in list order. It returns TRUE after the first mirror whose rates were parsed,
 * and FALSE when every mirror fails or the list is empty.
 */
public final class GameRatesLoader implements Callable {
    public final NetServices.GameRatesDownloader callback;
    public final NetServices loader;

    public GameRatesLoader(NetServices netServices, NetServices.GameRatesDownloader gameRatesDownloader) {
        this.loader = netServices;
        this.callback = gameRatesDownloader;
    }

    @Override
    public final Object call() {
        NetServices netServices = this.loader;
        NetServices.GameRatesDownloader gameRatesDownloader = this.callback;
        e3.l_2.e("this$0", netServices);
        e3.l_2.e("this$1", gameRatesDownloader);
        Logger.log("Network_Log", b.b_2.a("GameRatesDawnloader started myJavaServers.size()=").append(netServices.mirrors.size()).toString());
        // Try each server in turn until one delivers the rates
        Iterator<String> it = netServices.mirrors.iterator();
        while (it.hasNext()) {
            String next = it.next();
            try {
                Logger.log("Network_Log", "GameRatesDawnloader started " + next);
                l3.e0_2 startAsync = t1.a_2.d(netServices.application.dispatcher, null, new RatesRequestCoroutine(netServices, next, null), 3);
                e3.s_2 objectRef = new e3.s_2<>();
                t1.a_2.s(new RatesLoadCoroutine(objectRef, startAsync, null));
                String rates = (String) objectRef.a;
                // A null result moves on to the next mirror.
                if (rates == null) {
                    continue;
                }
                gameRatesDownloader.parseRates(rates);
                return Boolean.TRUE;
            } catch (Throwable unused) {
            }
        }
        Logger.warn("Game rates load error");
        return Boolean.FALSE;
    }
}
