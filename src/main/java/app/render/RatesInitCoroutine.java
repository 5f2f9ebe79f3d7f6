package app.render;

import app.render.MenuScene.RatesScene;
import java.util.List;

import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.DebugMetadata;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Intrinsics;
import kotlinx.coroutines.CoroutineScope;

@DebugMetadata(c = "com.example.gamelib.Menu$Rates$init$1", f = "Menu.kt", l = {}, m = "invokeSuspend")
public final class RatesInitCoroutine extends SuspendLambda implements Function2<Object, Object, Object> {
    public final MenuScene menu;
    public final RatesScene rates;

    @Override
    public final Object invokeSuspend(Object o) {
        ResultKt.throwOnFailure(o);
        boolean b = true;
        final RatesScene rates = this.rates;
        final RatesScene.RatesList activeList = rates.getList();
        // drop the shown list when the menu records have changed
        if (activeList != null && !Intrinsics.areEqual(this.menu.getRecords(), (Object)(activeList != null ? activeList.getItems() : null))) {
            final RatesScene.RatesList activeList2 = rates.getList();
            if (activeList2 != null) {
                // Detach the list from the selector first, then release every item before clearing
                // the three maps, so no released item stays reachable.
                this.menu.touchListeners.remove(activeList2);
                for (int size = activeList2.getScoreItems().size(), i = 0; i < size; ++i) {
                    activeList2.getScoreItems().valueAt(i).detach();
                }
                for (int size2 = activeList2.getNameItems().size(), j = 0; j < size2; ++j) {
                    activeList2.getNameItems().valueAt(j).detach();
                }
                for (int size3 = activeList2.getRankItems().size(), k = 0; k < size3; ++k) {
                    activeList2.getRankItems().valueAt(k).detach();
                }
                activeList2.getRankItems().clear();
                activeList2.getNameItems().clear();
                activeList2.getScoreItems().clear();
            }
            rates.setList(null);
        }
        final RatesScene rates2 = this.rates;
        // Also runs on the first pass, when no list was built yet. A null records list leaves
        // activeList null.
        if (rates2.getList() == null) {
            final MenuScene menu = this.menu;
            final List<ImageSpec> records = menu.getRecords();
            if (records != null) {
                rates2.setList(rates2.new RatesList(records));
                rates2.getFrame().updateMatrix();
                final RatesScene.RatesBackground background = rates2.getBackground();
                if (background != null) {
                    background.updateMatrix();
                }
                final float n = (background != null) ? background.sizeY : 0.0f;
                final RatesScene.RatesList activeList3 = rates2.getList();
                Intrinsics.checkNotNull(activeList3);
                // Start so the last rows fill the background. For example, sizeY 500 and
                // itemHeight 50 give 10 rows, and 25 records give startIndex 15. With no
                // background, startIndex equals the record count. It goes negative when more rows
                // fit than there are records.
                final int n2 = (int)(n / activeList3.getScrollSpeed());
                final List<ImageSpec> records2 = menu.getRecords();
                final int n3 = ((records2 != null) ? records2.size() : 0) - n2;
                final RatesScene.RatesList activeList4 = rates2.getList();
                Intrinsics.checkNotNull(activeList4);
                activeList4.setScroll(n3);
                final RatesScene.RatesList activeList5 = rates2.getList();
                if (activeList5 != null) {
                    activeList5.layoutItems();
                }
            }
        }
        // move the scroll position toward the target in fixed steps
        final RatesScene rates3 = this.rates;
        // The panel position before this step; the relayout below runs only when the step moved it.
        final float lastScroll = rates3.getPanelPos();
        final float abs = Math.abs(rates3.getPanelPos() - rates3.getPanelTarget());
        this.rates.getClass();
        // Within 0.1 of the target it snaps, so it never overshoots. For example, 0 toward 0.35
        // goes 0.1, 0.2, 0.3, then 0.35.
        if (abs < 0.1f) {
            final RatesScene rates4 = this.rates;
            rates4.setPanelPos(rates4.getPanelTarget());
        }
        else {
            final RatesScene rates5 = this.rates;
            if (rates5.getPanelTarget() > rates5.getPanelPos()) {
                rates5.getClass();
                this.rates.setPanelPos(this.rates.getPanelPos() + 0.1f);
            }
            else {
                rates5.getClass();
                this.rates.setPanelPos(this.rates.getPanelPos() - 0.1f);
            }
        }
        final RatesScene rates6 = this.rates;
        // b stays true only when the scroll did not move, which skips all relayout below.
        if (lastScroll != rates6.getPanelPos()) {
            b = false;
        }
        if (!b) {
            final RatesScene rates7 = this.rates;
            rates7.getFrame().updateMatrix();
            final RatesScene.RatesBackground background2 = this.rates.getBackground();
            if (background2 != null) {
                background2.updateMatrix();
            }
            this.rates.getTitle().updateMatrix();
            this.rates.getPrompt().updateMatrix();
            final RatesScene.RatesList activeList6 = this.rates.getList();
            if (activeList6 != null) {
                activeList6.layoutItems();
            }
            this.rates.getNameInput().updateMatrix();
        }
        return Unit.INSTANCE;
    }

    public RatesInitCoroutine(final RatesScene rates, final MenuScene menu, final Continuation<? super RatesInitCoroutine> continuation) {
        super(2, (Continuation)continuation);
        this.rates = rates;
        this.menu = menu;
    }

    @Override
    public final Continuation<Unit> create(final Object o, final Continuation<?> continuation) {
        return (Continuation<Unit>)(Continuation)new RatesInitCoroutine(this.rates, this.menu, (Continuation)continuation);
    }

    // Builds a fresh instance and runs its body at once with Unit. The first argument is only
    // cast.
    @Override
    public final Object invoke(final Object o, final Object o1) {
        final RatesInitCoroutine coroutine = (RatesInitCoroutine)(Object)this.create((CoroutineScope)o, (Continuation)o1);
        final Unit unit = Unit.INSTANCE;
        coroutine.invokeSuspend(unit);
        return unit;
    }
}
