/*
 * Stand-in for the Windows library GuiWin32Lib (JNI, used by lorsalor.Home) on Linux.
 * GetMac: this machine's first non-zero network hardware address (/sys/class/net/<name>/address)
 *         as a 48-bit number.
 * GetSer: the root file system's id (statfs f_fsid), the Linux counterpart of the volume serial number.
 */
#include <jni.h>
#include <dirent.h>
#include <stdio.h>
#include <stdlib.h>
#include <sys/vfs.h>

JNIEXPORT jlong JNICALL Java_lorsalor_Home_GetMac(JNIEnv *env, jobject self)
{
    struct dirent **names;
    long long mac = 0;
    int n = scandir("/sys/class/net", &names, NULL, alphasort);
    for (int i = 0; i < n; i++) {
        char path[512];
        unsigned int b[6];
        snprintf(path, sizeof path, "/sys/class/net/%s/address", names[i]->d_name);
        FILE *f = fopen(path, "r");
        if (f != NULL) {
            if (mac == 0 && fscanf(f, "%x:%x:%x:%x:%x:%x", &b[0], &b[1], &b[2], &b[3], &b[4], &b[5]) == 6) {
                for (int j = 0; j < 6; j++)
                    mac = (mac << 8) | (b[j] & 0xff);
            }
            fclose(f);
        }
        free(names[i]);
    }
    if (n >= 0)
        free(names);
    return (jlong) mac;
}

JNIEXPORT jlong JNICALL Java_lorsalor_Home_GetSer(JNIEnv *env, jobject self)
{
    struct statfs fs;
    if (statfs("/", &fs) != 0)
        return 0;
    return (jlong) (((unsigned long long) (unsigned int) fs.f_fsid.__val[1] << 32)
                    | (unsigned int) fs.f_fsid.__val[0]);
}
