// Stand-in for Boxing's media-load callback (obfuscated name kept); its callers call no member of it.
package f.h.a.e;

public interface a {
}
