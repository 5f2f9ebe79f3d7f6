package app.render;

import java.io.File;

import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.DebugMetadata;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.io.FilesKt;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Intrinsics;
import kotlinx.coroutines.CoroutineScope;

@DebugMetadata(c = "com.example.gamelib.NetServices$httpsGetFileRequest$4$request$1$1", f = "NetServices.kt", l = {}, m = "invokeSuspend")
public final class FileSaveSilentJob extends SuspendLambda implements Function2<Object, Object, Object> {

    public final File file;

    public final byte[] data;

    public final Continuation<File> continuation;

    public final NetServices owner;

    public final String fileName;

    public FileSaveSilentJob(File file, byte[] data, Continuation<? super File> continuation, NetServices owner, String fileName, Continuation<? super FileSaveSilentJob> completion) {
        super(2, (Continuation) completion);
        this.file = file;
        this.data = data;
        this.continuation = (Continuation<File>) continuation;
        this.owner = owner;
        this.fileName = fileName;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        ResultKt.throwOnFailure(obj);
        try {
            File file = this.file;
            byte[] bArr = this.data;
            Intrinsics.checkNotNullExpressionValue(bArr, "it");
            FilesKt.writeBytes(file, bArr);
            this.continuation.resumeWith(this.file);
            this.owner.application.getAnalytics();
            Logger.print("Network_Log", "file " + this.fileName + "  -loaded");

        } catch (Throwable th) {

            th.printStackTrace();
            this.continuation.resumeWith(null);
        }
        return Unit.INSTANCE;
    }

    @Override
    public final Continuation<Unit> create(Object obj, Continuation<?> completion) {
        return (Continuation<Unit>) (Continuation) new FileSaveSilentJob(file, data, continuation, owner, fileName, (Continuation) completion);
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        return ((FileSaveSilentJob) (Object) create((CoroutineScope) obj, (Continuation) obj2)).invokeSuspend(Unit.INSTANCE);
    }

}
