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
        boolean unmoved = true;
        final RatesScene rates = this.rates;
        final RatesScene.RatesList activeList = rates.getList();
        // drop the shown list when the menu records have changed
        if (activeList != null && !Intrinsics.areEqual(this.menu.getRecords(), activeList != null ? activeList.getItems() : null)) {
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
        // Also runs on the first pass, when no list was built yet. A null records list leaves
        // activeList null.
        if (rates.getList() == null) {
            final MenuScene menu = this.menu;
            final List<RatesRecord> records = menu.getRecords();
            if (records != null) {
                rates.setList(rates.new RatesList(records));
                rates.getFrame().updateMatrix();
                final RatesScene.RatesBackground background = rates.getBackground();
                if (background != null) {
                    background.updateMatrix();
                }
                final float backgroundHeight = (background != null) ? background.sizeY : 0.0f;
                final RatesScene.RatesList activeList3 = rates.getList();
                Intrinsics.checkNotNull(activeList3);
                // Start so the last rows fill the background. For example, sizeY 500 and
                // itemHeight 50 give 10 rows, and 25 records give startIndex 15. With no
                // background, startIndex equals the record count. It goes negative when more rows
                // fit than there are records.
                final int visibleRows = (int)(backgroundHeight / activeList3.getRowHeight());
                final List<RatesRecord> records2 = menu.getRecords();
                final int startIndex = ((records2 != null) ? records2.size() : 0) - visibleRows;
                final RatesScene.RatesList activeList4 = rates.getList();
                Intrinsics.checkNotNull(activeList4);
                activeList4.setScroll(startIndex);
                final RatesScene.RatesList activeList5 = rates.getList();
                if (activeList5 != null) {
                    activeList5.layoutItems();
                }
            }
        }
        // move the scroll position toward the target in fixed steps
        // The panel position before this step; the relayout below runs only when the step moved it.
        final float lastScroll = rates.getPanelPos();
        final float distance = Math.abs(rates.getPanelPos() - rates.getPanelTarget());
        // Within 0.1 of the target it snaps, so it never overshoots. For example, 0 toward 0.35
        // goes 0.1, 0.2, 0.3, then 0.35.
        if (distance < 0.1f) {
            rates.setPanelPos(rates.getPanelTarget());
        }
        else {
            if (rates.getPanelTarget() > rates.getPanelPos()) {
                this.rates.setPanelPos(this.rates.getPanelPos() + 0.1f);
            }
            else {
                this.rates.setPanelPos(this.rates.getPanelPos() - 0.1f);
            }
        }
        // unmoved stays true only when the scroll did not move, which skips all relayout below.
        if (lastScroll != rates.getPanelPos()) {
            unmoved = false;
        }
        if (!unmoved) {
            rates.getFrame().updateMatrix();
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
