package norvitec.info;

/** The local user's value data (InfoLocalUser); the app reads none of its values. */
public class UserValueInfo {
}
