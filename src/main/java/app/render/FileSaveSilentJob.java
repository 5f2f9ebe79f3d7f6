package app.render;

import java.io.File;

@y2.e_2(c = "com.example.gamelib.NetServices$httpsGetFileRequest$4$request$1$1", f = "NetServices.kt", l = {}, m = "invokeSuspend")
public final class FileSaveSilentJob extends y2.i_2 implements d3.p_2 {

    public final File file;

    public final byte[] data;

    public final w2.d<File> continuation;

    public final NetServices owner;

    public final String fileName;

    public FileSaveSilentJob(File file, byte[] data, w2.d<? super File> continuation, NetServices owner, String fileName, w2.d<? super FileSaveSilentJob> completion) {
        super(completion);
        this.file = file;
        this.data = data;
        this.continuation = (w2.d<File>) continuation;
        this.owner = owner;
        this.fileName = fileName;
    }

    @Override
    public final Object e(Object obj) {
        e3.f_2.j(obj);
        try {
            File file = this.file;
            byte[] bArr = this.data;
            e3.l_2.d("it", bArr);
            e3.f_2.m(file, bArr);
            this.continuation.j(this.file);
            this.owner.application.getLogger();
            Logger.print("Network_Log", "file " + this.fileName + "  -loaded");

        } catch (Throwable th) {

            th.printStackTrace();
            this.continuation.j(null);
        }
        return u2.f_2.a;
    }

    @Override
    public final w2.d<u2.f_2> a(Object obj, w2.d<?> completion) {
        return (w2.d<u2.f_2>) (w2.d) new FileSaveSilentJob(file, data, continuation, owner, fileName, (w2.d) completion);
    }

    @Override
    public final Object c(Object obj, Object obj2) {
        return ((FileSaveSilentJob) (Object) a((l3.y_2) obj, (w2.d) obj2)).e(u2.f_2.a);
    }

}
