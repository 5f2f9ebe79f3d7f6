package x0;

import mediation.adapter.client.w_2;

/** Stand-in for a Google Mobile Ads internal (the flag store), not the real SDK. */
public final class m_2 {
    public static final m_2 d = new m_2();
    public final Reader c = new Reader();

    public static final class Reader {
        public <T> T a(w_2<T> flag) {
            return flag.c();
        }
    }
}
