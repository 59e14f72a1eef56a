package inc.numisoft.banknoter;

/**
 * country is a string resource id and flag a drawable id; CountryAdapter passes both straight to
 * setText and setImageResource.
 */
public class Country {

    int country;
    int flag;
    int have;
    int total;

    //Информация о стране
    //Страна, флаг, сколько есть, сколько всего

    public Country(int country, int flag, int have, int total){
        this.country = country;
        this.flag = flag;
        this.have = have;
        this.total = total;
    }

}
