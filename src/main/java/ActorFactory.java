/**
 * Maps a numeric type code to a new Actor subclass built for the given GameScreen. Codes 1 to 7
 * each pick one class; any other code matches no case, so create returns null and callers must
 * check for it.
 */
public final class ActorFactory {
    public static Actor create(int type, GameScreen screen) {
        Actor actor = null;
        switch (type) {
            case 1:
                actor = new LevelBox(screen);
                break;
            case 2:
                actor = new LevelGrid(screen);
                break;
            case 3:
                actor = new SmallLevel(screen);
                break;
            case 4:
                actor = new WideLevel(screen);
                break;
            case 5:
                actor = new FifthActor(screen);
                break;
            case 6:
                actor = new SixthActor(screen);
                break;
            case 7:
                actor = new SeventhActor(screen);
                break;
        }
        return actor;
    }
}
