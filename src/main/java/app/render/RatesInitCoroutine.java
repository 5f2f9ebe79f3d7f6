/*
 * One update step of the rates screen: it rebuilds the score list when the menu's records differ
 * from what the shown list holds, then moves the panel position 0.1 toward its target and lays the
 * screen out again if it moved. Both rates and menu are shared with the caller; the step changes
 * rates in place and only reads records from menu. invoke creates a fresh copy and runs it at
 * once, and the body never suspends.
 */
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
    public final Object invokeSuspend(Object result) {
        ResultKt.throwOnFailure(result);
        boolean unmoved = true;
        final RatesScene rates = this.rates;
        final RatesScene.RatesList shownList = rates.getList();
        // drop the shown list when the menu records have changed
        if (shownList != null && !Intrinsics.areEqual(this.menu.getRecords(), shownList != null ? shownList.getItems() : null)) {
            final RatesScene.RatesList oldList = rates.getList();
            if (oldList != null) {
                // The old list stops receiving touch events before its items are detached.
                this.menu.touchListeners.remove(oldList);
                for (int scoreCount = oldList.getScoreItems().size(), i = 0; i < scoreCount; ++i) {
                    oldList.getScoreItems().valueAt(i).detach();
                }
                for (int nameCount = oldList.getNameItems().size(), j = 0; j < nameCount; ++j) {
                    oldList.getNameItems().valueAt(j).detach();
                }
                for (int rankCount = oldList.getRankItems().size(), k = 0; k < rankCount; ++k) {
                    oldList.getRankItems().valueAt(k).detach();
                }
                // The maps are cleared only after every item is detached, so the dropped list
                // holds no items.
                oldList.getRankItems().clear();
                oldList.getNameItems().clear();
                oldList.getScoreItems().clear();
            }
            rates.setList(null);
        }
        // Also runs on the first pass, when no list was built yet. A null records list leaves
        // shownList null.
        if (rates.getList() == null) {
            final MenuScene menu = this.menu;
            final List<RatesRecord> records = menu.getRecords();
            if (records != null) {
                rates.setList(rates.new RatesList(records));
                // Frame and background matrices are updated before the background height is read
                // for the row count.
                rates.getFrame().updateMatrix();
                final RatesScene.RatesBackground background = rates.getBackground();
                if (background != null) {
                    background.updateMatrix();
                }
                final float backgroundHeight = (background != null) ? background.sizeY : 0.0f;
                final RatesScene.RatesList newList = rates.getList();
                Intrinsics.checkNotNull(newList);
                // Example: a background 6 high with rows 0.5 high fits 12 rows; with 20 records
                // the scroll starts at 20 - 12 = 8. Without a background the height is 0, so the
                // start is the full record count, and fewer records than rows give a negative
                // start.
                final int visibleRows = (int)(backgroundHeight / newList.getRowHeight());
                final List<RatesRecord> allRecords = menu.getRecords();
                final int startIndex = ((allRecords != null) ? allRecords.size() : 0) - visibleRows;
                final RatesScene.RatesList listToScroll = rates.getList();
                Intrinsics.checkNotNull(listToScroll);
                listToScroll.setScroll(startIndex);
                final RatesScene.RatesList listToLayOut = rates.getList();
                if (listToLayOut != null) {
                    listToLayOut.layoutItems();
                }
            }
        }
        // move the scroll position toward the target in fixed steps
        // The panel position before this step; the relayout below runs only when the step moved it.
        final float lastScroll = rates.getPanelPos();
        // Example: moving from 0 toward a target of 0.35, the position goes to about 0.1, 0.2 and
        // 0.3, then the 0.05 gap is below 0.1 and it snaps to 0.35, which ends the motion.
        final float distance = Math.abs(rates.getPanelPos() - rates.getPanelTarget());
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
            final RatesScene.RatesBackground movedBackground = this.rates.getBackground();
            if (movedBackground != null) {
                movedBackground.updateMatrix();
            }
            this.rates.getTitle().updateMatrix();
            this.rates.getPrompt().updateMatrix();
            final RatesScene.RatesList movedList = this.rates.getList();
            if (movedList != null) {
                movedList.layoutItems();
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
    public final Continuation<Unit> create(final Object value, final Continuation<?> completion) {
        return (Continuation<Unit>)(Continuation)new RatesInitCoroutine(this.rates, this.menu, (Continuation)completion);
    }

    @Override
    public final Object invoke(final Object scope, final Object completion) {
        // Calls create and then invokeSuspend directly, so the whole step runs within this call.
        return ((RatesInitCoroutine)(Object)this.create((CoroutineScope)scope, (Continuation)completion)).invokeSuspend(Unit.INSTANCE);
    }
}
