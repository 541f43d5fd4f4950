// Stand-in for Scrollable (ru.noties:scrollable), which no registry serves; nothing calls its
// members, so it stays empty.
package ru.noties.scrollable;

public interface CanScrollVerticallyDelegate {
}
