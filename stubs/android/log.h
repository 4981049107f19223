/* A stand-in for the Android log header that gobind's glue includes. */
#include <stdio.h>
#define __android_log_print(priority, tag, ...) fprintf(stderr, __VA_ARGS__)
