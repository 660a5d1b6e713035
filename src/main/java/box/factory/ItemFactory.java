package box.factory;

public interface ItemFactory {
    AppController create(String appKey, Object message);
}
