package app.render;

import app.render.MenuScene.RatesScene;
import java.util.List;

@y2.e_2(c = "com.example.gamelib.Menu$Rates$init$1", f = "Menu.kt", l = {}, m = "invokeSuspend")
public final class RatesInitCoroutine extends y2.i_2 implements d3.p_2 {
    public final MenuScene menu;
    public final RatesScene rates;

    @Override
    public final Object e(Object o) {
        e3.f_2.j(o);
        boolean b = true;
        final RatesScene rates = this.rates;
        final RatesScene.RatesList activeList = rates.activeList;
        // drop the shown list when the menu records have changed
        if (activeList != null && !e3.l_2.a(this.menu.records, (Object)(activeList != null ? activeList.key : null))) {
            final RatesScene.RatesList activeList2 = rates.activeList;
            if (activeList2 != null) {
                // Detach the list from the selector first, then release every item before clearing
                // the three maps, so no released item stays reachable.
                activeList2.owner.scene.levelsSelector.remove(activeList2);
                for (int size = activeList2.valueItems.size(), i = 0; i < size; ++i) {
                    activeList2.valueItems.valueAt(i).release();
                }
                for (int size2 = activeList2.labelItems.size(), j = 0; j < size2; ++j) {
                    activeList2.labelItems.valueAt(j).release();
                }
                for (int size3 = activeList2.backgroundItems.size(), k = 0; k < size3; ++k) {
                    activeList2.backgroundItems.valueAt(k).release();
                }
                activeList2.backgroundItems.clear();
                activeList2.labelItems.clear();
                activeList2.valueItems.clear();
            }
            rates.activeList = null;
        }
        final RatesScene rates2 = this.rates;
        // Also runs on the first pass, when no list was built yet. A null records list leaves
        // activeList null.
        if (rates2.activeList == null) {
            final MenuScene menu = this.menu;
            final List<ImageSpec> records = menu.records;
            if (records != null) {
                rates2.activeList = rates2.new RatesList(records);
                rates2.levelsSelector.update();
                final RatesScene.RatesBackground background = rates2.background;
                if (background != null) {
                    background.update();
                }
                final float n = (background != null) ? background.sizeY : 0.0f;
                final RatesScene.RatesList activeList3 = rates2.activeList;
                e3.l_2.b(activeList3);
                // Start so the last rows fill the background. For example, sizeY 500 and
                // itemHeight 50 give 10 rows, and 25 records give startIndex 15. With no
                // background, startIndex equals the record count. It goes negative when more rows
                // fit than there are records.
                final int n2 = (int)(n / activeList3.itemHeight);
                final List<ImageSpec> records2 = menu.records;
                final int n3 = ((records2 != null) ? records2.size() : 0) - n2;
                final RatesScene.RatesList activeList4 = rates2.activeList;
                e3.l_2.b(activeList4);
                activeList4.startIndex = n3;
                final RatesScene.RatesList activeList5 = rates2.activeList;
                if (activeList5 != null) {
                    activeList5.layoutItems();
                }
            }
        }
        // move the scroll position toward the target in fixed steps
        final RatesScene rates3 = this.rates;
        final float abs = Math.abs(rates3.currentScroll - rates3.targetScroll);
        this.rates.getClass();
        // Within 0.1 of the target it snaps, so it never overshoots. For example, 0 toward 0.35
        // goes 0.1, 0.2, 0.3, then 0.35.
        if (abs < 0.1f) {
            final RatesScene rates4 = this.rates;
            rates4.currentScroll = rates4.targetScroll;
        }
        else {
            final RatesScene rates5 = this.rates;
            if (rates5.targetScroll > rates5.currentScroll) {
                rates5.getClass();
                this.rates.currentScroll += 0.1f;
            }
            else {
                rates5.getClass();
                this.rates.currentScroll -= 0.1f;
            }
        }
        final RatesScene rates6 = this.rates;
        // b stays true only when the scroll did not move, which skips all relayout below.
        if (rates6.lastScroll != rates6.currentScroll) {
            b = false;
        }
        if (!b) {
            final RatesScene rates7 = this.rates;
            rates7.lastScroll = rates7.currentScroll;
            rates7.levelsSelector.update();
            final RatesScene.RatesBackground background2 = this.rates.background;
            if (background2 != null) {
                background2.update();
            }
            this.rates.titles.update();
            this.rates.icons.update();
            final RatesScene.RatesList activeList6 = this.rates.activeList;
            if (activeList6 != null) {
                activeList6.layoutItems();
            }
            this.rates.frames.update();
            this.rates.animator.restart();
        }
        return u2.f_2.a;
    }

    public RatesInitCoroutine(final RatesScene rates, final MenuScene menu, final w2.d<? super RatesInitCoroutine> continuation) {
        super((w2.d)continuation);
        this.rates = rates;
        this.menu = menu;
    }

    @Override
    public final w2.d<u2.f_2> a(final Object o, final w2.d<?> continuation) {
        return (w2.d<u2.f_2>)(w2.d)new RatesInitCoroutine(this.rates, this.menu, (w2.d)continuation);
    }

    // Builds a fresh instance and runs its body at once with Unit. The first argument is only
    // cast.
    @Override
    public final Object c(final Object o, final Object o1) {
        final RatesInitCoroutine coroutine = (RatesInitCoroutine)(Object)this.a((l3.y_2)o, (w2.d)o1);
        final u2.f_2 unit = u2.f_2.a;
        coroutine.e(unit);
        return unit;
    }
}
