/*
 * Stand-in for the native player library, which can't be had here. It holds nothing: the build
 * compiles it with gcc into target/standin/libsohuplayer.so for this machine's own processor, and
 * the stand-in server serves that file, so that the library's download, install and load happen.
 */
