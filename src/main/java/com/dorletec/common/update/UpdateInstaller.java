package com.dorletec.common.update;

/**
 * The apk installer under the name MainActivity calls it by; install(...) is InstallHelper's.
 */
public class UpdateInstaller extends InstallHelper {
}
