/*
 * Backend stand-in (test scope only): the scan area of the shop API (QR codes, scan records,
 * verifying orders and coupons). The first commit's interfaces name none of its paths; the part
 * that brings the scan screens in registers them here.
 */
package stub.backend;

final class ScanHandlers {

    void register(BackendServer s) {
    }
}
