/*
 * Stand-in for the app's own servers (not the real service): the identity card check the servers
 * make (15 digits, or 17 digits and a check character per GB 11643).
 */
package com.priralio.system.stub.server;

final class IdCards {

    private static final int[] WEIGHTS = {7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2};
    private static final String CHECKS = "10X98765432";

    private IdCards() {
    }

    static boolean valid(String id) {
        if (id == null) {
            return false;
        }
        if (id.matches("\\d{15}")) {
            return true;
        }
        if (!id.matches("\\d{17}[\\dXx]")) {
            return false;
        }
        int sum = 0;
        for (int i = 0; i < 17; i++) {
            sum += (id.charAt(i) - '0') * WEIGHTS[i];
        }
        return Character.toUpperCase(id.charAt(17)) == CHECKS.charAt(sum % 11);
    }

    /** yyyy-MM-dd, or "" for an invalid number. */
    static String birth(String id) {
        if (!valid(id)) {
            return "";
        }
        String date = id.length() == 18 ? id.substring(6, 14) : "19" + id.substring(6, 12);
        return date.substring(0, 4) + "-" + date.substring(4, 6) + "-" + date.substring(6, 8);
    }

    /** "1" male, "2" female, "" for an invalid number. */
    static String sex(String id) {
        if (!valid(id)) {
            return "";
        }
        int digit = id.charAt(id.length() == 18 ? 16 : 14) - '0';
        return digit % 2 == 1 ? "1" : "2";
    }
}
