// Stand-in for Toro 3.x's PlayerSelector: picks which of the players that want to play may play.
// DEFAULT picks the first (lowest order), NONE picks none.
package im.ene.toro;

import java.util.Collection;
import java.util.Collections;
import java.util.List;

import im.ene.toro.widget.Container;

public interface PlayerSelector {

    Collection<ToroPlayer> select(Container container, List<ToroPlayer> items);

    PlayerSelector DEFAULT = new PlayerSelector() {
        @Override
        public Collection<ToroPlayer> select(Container container, List<ToroPlayer> items) {
            return items.isEmpty() ? Collections.<ToroPlayer>emptyList() : items.subList(0, 1);
        }
    };

    PlayerSelector NONE = new PlayerSelector() {
        @Override
        public Collection<ToroPlayer> select(Container container, List<ToroPlayer> items) {
            return Collections.emptyList();
        }
    };
}
