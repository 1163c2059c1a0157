/*
 * Chain node whose final fields hold an alias source, two RequestOptions, a parent link and a
 * StringUtils callback, alongside mutable enabled and checked flags. The private constructor is
 * reached only through two factories, which differ solely in the terminal flag they pass.
 */
package app.util2;

import com.bumptech.glide.request.RequestOptions;

import app.alias.AliasMapApi;

public class Link {
    public final AliasMapApi source;
    public final RequestOptions first;
    public final RequestOptions second;
    public final boolean terminal;
    public final Link parent;
    public final StringUtils callback;
    /**
     * These two flags are the only mutable state; enabled starts true and checked starts false on
     * every new link.
     */
    public boolean enabled = true;
    public boolean checked = false;

    /**
     * The terminal flag comes last and is set by each factory rather than by its callers.
     */
    private Link(AliasMapApi source,
                 RequestOptions first,
                 RequestOptions second,
                 Link parent,
                 StringUtils callback,
                 boolean terminal) {
        this.source = source;
        this.first = first;
        this.second = second;
        this.terminal = terminal;
        this.parent = parent;
        this.callback = callback;
    }

    public static Link ofTerminal(AliasMapApi source,
                                  RequestOptions first,
                                  RequestOptions second,
                                  Link parent,
                                  StringUtils callback) {
        return new Link(source, first, second, parent, callback, true);
    }

    public static Link ofNonTerminal(AliasMapApi source,
                                     RequestOptions first,
                                     RequestOptions second,
                                     Link parent,
                                     StringUtils callback) {
        return new Link(source, first, second, parent, callback, false);
    }

}
