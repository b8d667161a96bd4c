/*
 * Maps an ad service name to a new AdService instance. Names must match exactly, including case,
 * and an unknown name throws InvalidParameterException.
 */
package hindi.keyboard.hindi.stickers.app.n;

import java.security.InvalidParameterException;

public class AdServiceFactory
{
    public static AdService create(String adService)
    {
        // A null name throws NullPointerException here, because Java's string switch dereferences
        // its argument.
        switch (adService)
        {
            case "AdX" : return new AdXService();
            case "AppNext" : return new AppNextService();
            default: throw new InvalidParameterException("Invalid type specified");
        }
    }
}
