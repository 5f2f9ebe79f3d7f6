/*
 * Coroutine body that writes downloaded bytes to a file and hands the outcome to a waiting
 * continuation: the file on success, or null on any failure, with either result logged. create
 * makes a fresh copy carrying the same captured values and a new completion. invoke builds that
 * copy and runs its body once with Unit.
 */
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

@DebugMetadata(c = "com.example.gamelib.NetServices$httpsGetFileRequest$2$request$1$1", f = "NetServices.kt", l = {}, m = "invokeSuspend")
public final class FileSaveLoggingJob extends SuspendLambda implements Function2<Object, Object, Object> {

    public final File file;

    public final byte[] data;

    public final Continuation<File> continuation;

    public final NetServices netServices;

    public final String fileName;

    public FileSaveLoggingJob(File file, byte[] data, Continuation<? super File> continuation, NetServices netServices, String fileName, Continuation<? super FileSaveLoggingJob> completion) {
        super(2, (Continuation) completion);
        this.file = file;
        this.data = data;
        this.continuation = (Continuation<File>) continuation;
        this.netServices = netServices;
        this.fileName = fileName;
    }

    @Override
    public final Object invokeSuspend(Object result) {
        // Rethrows if the coroutine was resumed with a failure, before anything is written.
        ResultKt.throwOnFailure(result);
        try {
            // A null data array throws here and lands in the catch, so the continuation receives
            // null rather than the exception.
            Intrinsics.checkNotNullExpressionValue(this.data, "it");
            FilesKt.writeBytes(this.file, this.data);
            this.continuation.resumeWith(this.file);
            Logger.print("Network_Log", "file " + this.fileName + "  -loaded");

        } catch (Throwable error) {
            Logger.print("Network_Log", "file " + this.fileName + "  -load error");
            error.printStackTrace();
            this.continuation.resumeWith(null);
        }

        return Unit.INSTANCE;
    }

    @Override
    public final Continuation<Unit> create(Object value, Continuation<?> completion) {
        return (Continuation<Unit>) (Continuation) new FileSaveLoggingJob(file, data, continuation, netServices, fileName, (Continuation) completion);
    }

    @Override
    public final Object invoke(Object scope, Object completion) {
        return ((FileSaveLoggingJob) (Object) create(scope, (Continuation) completion)).invokeSuspend(Unit.INSTANCE);
    }

}
