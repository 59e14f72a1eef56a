package inc.numisoft.banknoter;

/**
 * country is a string resource id and flag a drawable id; CountryAdapter passes both straight to
 * setText and setImageResource.
 */
public class Country {

    int country;
    int flag;
    int have;
    int nothave;

    //Информация о стране
    //Страна, флаг, сколько есть, сколько нет

    public Country(int country, int flag, int have, int nothave){
        this.country = country;
        this.flag = flag;
        this.have = have;
        this.nothave = nothave;
    }

}
