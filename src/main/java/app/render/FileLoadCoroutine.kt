/*
 * Downloads one remote file into the app's files directory, then runs the optional finish action
 * once downloadFile has returned.
 */
package app.render

suspend fun loadFile(remoteFolder: String,
                     file: String,
                     netServices: NetServices,
                     fileHelper: NetServices.FileHelper,
                     replace: Boolean,
                     finishAction: Runnable?)
{
    // Slashes are dropped from both parts before joining, so folder "data/" and file "/a.json"
    // give "data/a.json", and the local name is "a.json".
    val url = remoteFolder.replace("/", "") + "/" + file.replace("/", "")
    val localPath = netServices.app.filesDir.toString() + "/" + file.replace(
        "/",
        ""
    )
    netServices.app.analytics.print("Network_Log", "file " + file + "  -start load")
    fileHelper.downloadFile(url, localPath, replace, 5000L)
    finishAction?.run()
}
