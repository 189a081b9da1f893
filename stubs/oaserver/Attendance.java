// Part of the OA server stand-in. SHELL: to be filled in.
package oaserver;

class Attendance {
    Attendance(OaServer server) {
    }
}
