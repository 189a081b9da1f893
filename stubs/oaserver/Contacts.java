// Part of the OA server stand-in. SHELL: to be filled in.
package oaserver;

class Contacts {
    Contacts(OaServer server) {
    }
}
