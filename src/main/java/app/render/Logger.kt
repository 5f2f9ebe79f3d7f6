package app.render

// Kotlin callers write app.analytics.log(..) / .print(..), and Java callers LoggerKt.log(..) / .print(..); all of them
// go to Logger's static log and print.

fun Logger.log(msg: String) = Logger.log(msg)

fun Logger.print(tag: String, msg: String) = Logger.print(tag, msg)

fun log(msg: String) = Logger.log(msg)

fun print(tag: String, msg: String) = Logger.print(tag, msg)
