/*
 * Stand-in for libc++_shared, the shared C++ runtime that ukingjnic loads before
 * libBraneNor_STBProxy. The C stand-in of that library needs no C++ runtime, so this is empty.
 */
