// Stand-in for the Facebook SDK's GraphResponse (only passed along).
package com.facebook;

public class GraphResponse {

    GraphResponse() {
    }
}
