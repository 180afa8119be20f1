/**
 * A menu entry. MenuCanvas keeps an array of them and clears it; it reads nothing from them.
 */
final class MenuItem {
}
