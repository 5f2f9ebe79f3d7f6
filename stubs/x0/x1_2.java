package x0;

/** Stand-in for a Google Mobile Ads internal (the manager's initialisation listener), not the real SDK. */
public final class x1_2 {
    public final y1_2 manager;

    public x1_2(y1_2 manager) {
        this.manager = manager;
    }
}
