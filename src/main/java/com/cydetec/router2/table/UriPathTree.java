/*
 * Stores each target at the node reached by walking the uri's lowercased scheme, its lowercased
 * host and its case-sensitive path segments, and finds it by the same walk. Insert and search are
 * both synchronized on the tree, so a search never sees a half-built branch.
 */
package com.cydetec.router2.table;

import android.net.Uri;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Route table as a tree of uri parts: scheme, host, then each path segment.
 */
public class UriPathTree<T> implements RouteTable {

    private final Node<T> mRoot = new Node<>();

    @SuppressWarnings("unchecked")
    @Override
    public synchronized void insert(String uri, Object target) {
        List<String> parts = split(uri);
        if (parts == null) {
            return;
        }
        Node<T> node = mRoot;
        for (String part : parts) {
            Node<T> child = node.children.get(part);
            if (child == null) {
                child = new Node<>();
                node.children.put(part, child);
            }
            node = child;
        }
        // Inserting the same parts again replaces the earlier target.
        node.target = (T) target;
    }

    @Override
    public synchronized Object search(String uri) {
        List<String> parts = split(uri);
        if (parts == null) {
            return null;
        }
        Node<T> node = mRoot;
        for (String part : parts) {
            node = node.children.get(part);
            if (node == null) {
                return null;
            }
        }
        return node.target;
    }

    private static List<String> split(String uri) {
        if (uri == null) {
            return null;
        }
        Uri parsed = Uri.parse(uri);
        // A uri without a scheme, or an opaque one such as "mailto:x", gives null, so insert
        // ignores it and search finds nothing.
        if (parsed.getScheme() == null || !parsed.isHierarchical()) {
            return null;
        }
        List<String> parts = new ArrayList<>();
        parts.add(parsed.getScheme().toLowerCase());
        parts.add(parsed.getHost() == null ? "" : parsed.getHost().toLowerCase());
        parts.addAll(parsed.getPathSegments());
        return parts;
    }

    private static final class Node<T> {
        final Map<String, Node<T>> children = new HashMap<>();
        T target;
    }
}
