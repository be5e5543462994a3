// Stand-in for the header type of an obfuscated copy of an HTTP library that no registry serves
// under this name: one response header.
package a.a.a.a;

public class e_2 {
    private final String name;
    private final String value;

    public e_2(String name, String value) {
        this.name = name;
        this.value = value;
    }

    @Override
    public String toString() {
        return name + ": " + value;
    }
}
