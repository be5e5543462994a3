// Stand-in for the response handler of an obfuscated copy of an HTTP library that no registry
// serves under this name: the first a() gets a success, the second a failure.
package com.a.a.a;

import a.a.a.a.e_2;

public abstract class c {
    public abstract void a(int status, e_2[] headers, byte[] body);

    public abstract void a(int status, e_2[] headers, byte[] body, Throwable error);
}
